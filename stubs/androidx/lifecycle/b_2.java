// Stand-in: androidx.lifecycle.ClassesInfoCache.CallbackInfo (lifecycle-common, package-private) as
// app.lifecycle.ObserverAdapter (kind 4) reaches it: a its mEventToHandlers, the static a(...) its
// invokeMethodsForEvent. Called members only, over the library's own callback info.
package androidx.lifecycle;

import java.util.List;
import java.util.Map;

public final class b_2 {
    public final Map<Lifecycle.Event, List<ClassesInfoCache.MethodReference>> a;

    b_2(ClassesInfoCache.CallbackInfo info) {
        this.a = info.mEventToHandlers;
    }

    /** invokeMethodsForEvent: the handlers run last to first, as in the library. */
    public static void a(List<?> handlers, LifecycleOwner source, Lifecycle.Event event, Object target) {
        if (handlers != null) {
            for (int i = handlers.size() - 1; i >= 0; i--) {
                ((ClassesInfoCache.MethodReference) handlers.get(i)).invokeCallback(source, event, target);
            }
        }
    }
}
