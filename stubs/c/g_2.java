// Stand-in: an R8 lambda of navigation-fragment (FragmentNavigator's per-entry observer, bound to
// the navigator and a back-stack entry), built by app.callbacks.SingleArgCallback (variant 12).
// Called members only.
package c;

import androidx.navigation.fragment.FragmentNavigator;

public final class g_2 {
    public final FragmentNavigator navigator;
    public final int kind;
    public final n0.l_2 entry;

    public g_2(FragmentNavigator navigator, int kind, n0.l_2 entry) {
        this.navigator = navigator;
        this.kind = kind;
        this.entry = entry;
    }
}
