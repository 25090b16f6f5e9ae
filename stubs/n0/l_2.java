// Stand-in: Navigation's NavBackStackEntry as R8 left it (destination e, arguments b()), for the
// navigation copies in app.callbacks (ActivationCallback kind 5, SingleArgCallback variant 12).
// Called members only.
package n0;

import android.os.Bundle;

public class l_2 {
    public D_2 e;
    public Bundle args;

    public Bundle b() {
        return args;
    }
}
