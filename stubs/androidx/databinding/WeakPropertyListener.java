// Stand-in: data binding's WeakPropertyListener (databinding-runtime, not served), made by
// app.action.AppUtils.createReference for a binding's local field. Called members only.
package androidx.databinding;

import java.lang.ref.ReferenceQueue;

public class WeakPropertyListener {
    private final WeakListener listener = new WeakListener();

    /**
     * Arguments ignored; the library's weakly references the binder.
     */
    public WeakPropertyListener(ViewDataBinding binder, int localFieldId, ReferenceQueue<?> referenceQueue) {
    }

    public WeakListener getListener() {
        return listener;
    }
}
