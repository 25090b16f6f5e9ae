/*
 * A five-argument function bound to MainActivity. Kind 0 forces a logout and ignores every
 * argument. Any other kind stores the callback argument on the activity, then requests the
 * permissions argument with request code 0.
 */
package app.callbacks

import jp.taltevia.peacesigns.MainActivity
import androidx.core.app.ActivityCompat
import kotlin.jvm.internal.Lambda

class PermissionResultHandler(private val activity: MainActivity, private val kind: Int):
    Lambda<Any?>(5), Function5<Any, Any?, Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(sender: Any, permissions: Any?, callback: Any?, extra1: Any?, extra2: Any?): Any {
        when (kind) {
            0 -> {
                activity.forceLogout()
            }
            else -> {
                val ss = permissions as Array<String>
                val function = callback as (Array<out String>, IntArray) -> Unit
                activity.permissionCallback = function
                ActivityCompat.requestPermissions(activity, ss, 0)
            }
        }
        return Unit
    }
}
