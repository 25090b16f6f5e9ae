/*
 * Runs a server logout on a background thread and then hands the screen change to handler. Variant
 * 0 reaches LogoutTask only after logout returns normally, while other variants always reach it.
 */
package app.callbacks

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.os.Handler
import android.provider.Settings
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MainActivity

/**
 * variant 0 opens the login screen only if the server logout succeeds. Any other variant opens it
 * even when logout fails.
 */
class ServerLogoutTask(val service: PeaceSignsApi,
                   val resolver: ContentResolver,
                   val handler: Handler,
                   val owner: MainActivity,
                   val self: MainActivity,
                   val variant: Int) : Runnable {

    @SuppressLint("HardwareIds")
    override fun run() {
        // Both branches read ANDROID_ID and call logout in the same way. They differ only in
        // whether a failure stops the LogoutTask from being posted, and in which LogoutTask
        // variant they post.
        when (variant) {
            0 -> {
                try {
                    // A null ANDROID_ID fails this non-null assignment and lands in the catch, the
                    // same as a failed logout call.
                    val androidId: String = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
                    service.logout(androidId)
                    // LogoutTask starts an activity, so it is handed to handler instead of running
                    // on this thread.
                    handler.post(LogoutTask(owner, self, 0))
                } catch (ex: Exception) {
                }
            }
            else -> {
                try {
                    val androidId: String = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
                    service.logout(androidId)
                } catch (ex: Exception) {
                }
                // This is outside the try, so it is posted after logout has returned or thrown,
                // never before. The screen change always follows the logout attempt.
                handler.post(LogoutTask(owner, self, 1))
            }

        }
    }

}
