/*
 * Adapts one stored callback to three callback styles: an activity permission-request result, a
 * Play services task continuation and a task success listener. The permission path reduces the
 * result map to one granted flag, chosen by kind, before calling back. The continuation and
 * success paths pass the task's value straight through. kind matters only on the permission path,
 * and the callback is fixed at construction.
 */
package app.callbacks

import android.Manifest
import jp.taltevia.peacesigns.LoginActivity

class LocationPermissionCallback
 private constructor(private val kind: Int,
                     private val callback: Function1<Any?, Any?>?)
: com.google.android.gms.tasks.OnSuccessListener<Any?>, androidx.activity.result.ActivityResultCallback<Any?>, com.google.android.gms.tasks.Continuation<Any?, Any> {

    // This constructor leaves callback null. h then skips the callback, while f and g throw
    // NullPointerException.
    constructor(kind: Int): this(kind, null)
    // The lambda is cast to a one-argument function here, so a lambda of another arity fails with
    // ClassCastException at construction.
    constructor(callback: kotlin.jvm.internal.Lambda<*>, kind: Int): this(kind, callback as Function1<Any?, Any?>)

    // Kind 1 looks for a granted background location permission,
    // any other kind for a granted fine or coarse location permission.
    override fun onActivityResult(permissions: Any?) {
        val map = permissions as Map<*, *>
        // An empty map always gives false.
        when (this.kind) {
            // For example, {ACCESS_BACKGROUND_LOCATION: true} gives true, while a map granting
            // only fine location gives false.
            1 -> {
                val result = try {
                    !map.isEmpty() &&
                            map.entries.any { entry ->
                                entry.key == Manifest.permission.ACCESS_BACKGROUND_LOCATION &&
                                        entry.value as Boolean
                            }
                } catch(_: Exception) {
                    // A non-Boolean value makes the cast throw, and then the callback is never
                    // invoked.
                    return
                }
                try {
                    // Exceptions from the callback are swallowed.
                    callback?.invoke(result)
                } catch(_: Exception) {}
            }
            else -> {
                // Fine or coarse is enough: {ACCESS_COARSE_LOCATION: true, ACCESS_FINE_LOCATION:
                // false} gives true.
                val result = try {
                    !map.isEmpty() &&
                            map.entries.any { entry ->
                                (entry.key == Manifest.permission.ACCESS_FINE_LOCATION ||
                                        entry.key == Manifest.permission.ACCESS_COARSE_LOCATION) &&
                                        entry.value as Boolean
                            }
                } catch(_: Exception) {
                    return
                }
                try {
                    callback?.invoke(result)
                } catch(_: Exception) {}
            }
        }
        return
    }

    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any {
        // The task's result is passed only when task.l() is true, otherwise null.
        callback!!.invoke(if (task.isSuccessful) task.result else null)
        // Unit is returned, not the callback's result.
        return Unit
    }

    override fun onSuccess(o: Any?) {
        val unit = LoginActivity.initialState
        callback!!.invoke(o)
    }
}
