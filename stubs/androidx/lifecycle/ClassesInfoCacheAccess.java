// Stand-in: androidx.lifecycle.ClassesInfoCache (lifecycle-common, package-private) as the copy of
// ReflectiveGenericLifecycleObserver merged into app.lifecycle.ObserverAdapter (kind 4) reaches it:
// instance its sInstance, callbackMap its mCallbackMap, createInfo(cls, methods). Called members
// only; the callback info is the library's own, read through the package.
package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ClassesInfoCacheAccess {
    public static final ClassesInfoCacheAccess instance = new ClassesInfoCacheAccess();

    /**
     * Holds only createInfo's entries here; the library's getInfo caches in its own mCallbackMap.
     */
    public final Map<Class<?>, CallbackInfoAccess> callbackMap = new HashMap<>();

    /** The methods argument is unused here, the library scans the class itself. */
    public CallbackInfoAccess createInfo(Class<?> cls, Method[] declaredMethods) {
        CallbackInfoAccess info = new CallbackInfoAccess(ClassesInfoCache.sInstance.getInfo(cls));
        callbackMap.put(cls, info);
        return info;
    }
}
