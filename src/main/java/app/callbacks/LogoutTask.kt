/*
 * Logs the user out when run. It deletes both stored login keys, opens the start screen, drops the
 * in-memory login result, cancels the pending alarm and finishes the activity. Both variant
 * branches run the same steps in the same order.
 */
package app.callbacks

import app.action.AppUtils
import android.content.Intent
import jp.taltevia.peacesigns.MainActivity
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.StartActivity
import app.util2.AppHelper

class LogoutTask(val owner: MainActivity,
                 val self: MainActivity,
                 val variant: Int) : Runnable {

    override fun run() {
        when (variant) {
            0 -> {
                // オンメモリとセキュアストレージからログイン情報をクリアして、StartActivity を開始する。
                AppHelper.removeSecurePref("login_info")
                AppHelper.removeSecurePref("login_type")
                owner.startActivity(Intent(owner.applicationContext, StartActivity::class.java).apply {
                    // Assigning flags replaces any others. CLEAR_TOP removes activities above an
                    // existing StartActivity in the task.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
                (MyApplication.currentApplication() as MyApplication).loginResult = null
                AppUtils.cancelNextAlarm(self)
                // finish comes last, so the start screen is launched from owner before self
                // closes.
                self.finish()
            }
            else -> {
                AppHelper.removeSecurePref("login_info")
                AppHelper.removeSecurePref("login_type")
                owner.startActivity(Intent(owner.applicationContext, StartActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
                (MyApplication.currentApplication() as MyApplication).loginResult = null
                AppUtils.cancelNextAlarm(self)
                self.finish()
            }

        }
    }

}
