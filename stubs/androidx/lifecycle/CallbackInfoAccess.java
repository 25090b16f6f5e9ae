// Stand-in: androidx.lifecycle.ClassesInfoCache.CallbackInfo (lifecycle-common, package-private) as
// app.lifecycle.ObserverAdapter (kind 4) reaches it: eventToHandlers its mEventToHandlers, the
// static invokeMethodsForEvent. Called members only, over the library's own callback info.
package androidx.lifecycle;

import java.util.List;
import java.util.Map;

public final class CallbackInfoAccess {
    public final Map<Lifecycle.Event, List<ClassesInfoCache.MethodReference>> eventToHandlers;

    CallbackInfoAccess(ClassesInfoCache.CallbackInfo info) {
        this.eventToHandlers = info.mEventToHandlers;
    }

    /** The handlers run last to first, as in the library. */
    public static void invokeMethodsForEvent(List<?> handlers, LifecycleOwner source, Lifecycle.Event event, Object target) {
        if (handlers != null) {
            for (int i = handlers.size() - 1; i >= 0; i--) {
                ((ClassesInfoCache.MethodReference) handlers.get(i)).invokeCallback(source, event, target);
            }
        }
    }
}
