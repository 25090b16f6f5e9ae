// Stand-in: kotlinx-coroutines-android's HandlerContext (internal: its handler i), whose
// cancellation step app.callbacks.ActivationCallback copies. Called members only.
package p4;

import android.os.Handler;

public class c_2 {
    public Handler i;
}
