// Stand-in: androidx.core's ViewCompat.performReceiveContent as R8 left it, called by the copy of
// commitContent in app.callbacks.MultiCallback. Called members only: no receiver takes the content,
// so it comes back unconsumed.
package O;

import android.view.View;

public final class V_2 {
    public static Object j(View view, Object payload) {
        return payload;
    }
}
