// Stand-in: Navigation's NavDestination as R8 left it (id r, addInDefaultArgs n), the type of the
// navigation library copies in app.callbacks (ActivationCallback kinds 4 and 5); their members are
// internal or renamed in navigation-common. Called members only.
package n0;

import android.os.Bundle;

public class D_2 {
    public int r;
    public F_2 parent;

    /**
     * Unlike NavDestination, adds no argument defaults.
     */
    public Bundle n(Bundle args) {
        return args;
    }
}
