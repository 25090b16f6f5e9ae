// Stand-in: the R8 lambda group of navigation-ui that app.callbacks.ActivationCallback (kind 4)
// reads: q the default animations, r the pop-up-to options, v the parent of a destination in its
// hierarchy. Called members only.
package n0;

import androidx.navigation.AnimBuilder;
import androidx.navigation.PopUpToBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class b_2 {
    public static final Function1<AnimBuilder, Unit> q = anim -> Unit.INSTANCE;
    public static final Function1<PopUpToBuilder, Unit> r = popUpTo -> Unit.INSTANCE;
    public static final Function1<D_2, D_2> v = destination -> destination.parent;
}
