// Stand-in: androidx.lifecycle.ClassesInfoCache (lifecycle-common, package-private) as the copy of
// ReflectiveGenericLifecycleObserver merged into app.lifecycle.ObserverAdapter (kind 4) reaches it:
// c its sInstance, a its mCallbackMap, a(cls, methods) its createInfo. Called members only; the
// callback info is the library's own, read through the package.
package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class d_2 {
    public static final d_2 c = new d_2();

    public final Map<Class<?>, b_2> a = new HashMap<>();

    /** createInfo: the methods argument is unused here, the library scans the class itself. */
    public b_2 a(Class<?> cls, Method[] declaredMethods) {
        b_2 info = new b_2(ClassesInfoCache.sInstance.getInfo(cls));
        a.put(cls, info);
        return info;
    }
}
