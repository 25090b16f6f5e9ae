// Stand-in: Navigation's NavBackStackEntry.Companion.create as R8 left it, called by the navigation
// copy in app.callbacks.ActivationCallback (kind 5). Called members only.
package n0;

import android.os.Bundle;

public final class h_2 {
    /**
     * Unlike NavBackStackEntry, stores just destination, args.
     */
    public static l_2 a(Object context, D_2 destination, Bundle args, Object hostLifecycleState, Object viewModel) {
        l_2 entry = new l_2();
        entry.e = destination;
        entry.args = args;
        return entry;
    }
}
