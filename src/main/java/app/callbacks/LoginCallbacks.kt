/*
 * Handles the login screen's hand-offs by kind. After login it logs an analytics event and opens
 * MainActivity; otherwise it starts or stops SMS code retrieval. The receiver created on start is
 * kept in LoginActivity.smsReceiver so the stop branch can unregister it, which means start must
 * run before stop for stop to do anything.
 */
package app.callbacks

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import app.util2.AppHelper
import com.google.android.gms.auth.api.phone.SmsRetriever
import jp.taltevia.peacesigns.LoginActivity
import jp.taltevia.peacesigns.MainActivity
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.services.SMSBroadcastReceiver
import kotlin.jvm.internal.Lambda

// kind 0: login finished, 1: start listening for the SMS code, otherwise: stop listening.
class LoginCallbacks(@JvmField val activity: LoginActivity, @JvmField val kind: Int) :
    Lambda<Unit>(5), Function5<Any, Any?, Any?, Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(sender: Any, p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val loginActivity = activity
        when (kind) {
            0 -> {
                val application = MyApplication.appContext as MyApplication
                // A missing login result is logged as ID 0 and type 0 rather than failing.
                val cid = application.loginResult?.userID ?: 0
                val loginType = application.loginResult?.loginType ?: 0.toShort()
                AppHelper.logAnalyticsEvent(
                    application,
                    "ps-update",
                    mapOf("CustomerID" to cid, "CustomerType" to loginType), null, null
                )
                val context = loginActivity.applicationContext
                val i = Intent(context, MainActivity::class.java)
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val isFirstRun = p1 as Boolean
                // loginResult!! is reached only when isFirstRun is true; for example, a first run
                // with loginType 1 calls markTutorialShown(0), while type 2 skips it.
                if (isFirstRun && application.loginResult!!.loginType == 1.toShort()) {
                    application.markTutorialShown(0)
                }
                i.putExtra("IsFirstRun", isFirstRun)
                loginActivity.startActivity(i)
                // Finishing removes the login screen, so going back does not return to it.
                loginActivity.finish()
            }
            1 -> {
                val lambda = p1 as (Int, String?) -> Unit
                loginActivity.smsReceiver = SMSBroadcastReceiver()
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                // From API 26 the receiver is registered through ContextCompat as exported, so the
                // SMS_RETRIEVED broadcast from Play services can reach it.
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.registerReceiver(loginActivity, loginActivity.smsReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
                } else {
                    loginActivity.registerReceiver(loginActivity.smsReceiver, intentFilter)
                }
                val client = SmsRetriever.getClient(loginActivity)
                val startTask = client.startSmsRetriever()
                // Success and failure share the same (Int, String?) callback, wrapped by
                // ActivationCallback and MultiCallback with kind 0.
                startTask.addOnSuccessListener(SmsRetrieverStartListener(ActivationCallback(loginActivity, 0, lambda), 0))
                startTask.addOnFailureListener(MultiCallback(0, lambda))
            }
            else -> {
                val r = loginActivity.smsReceiver
                // Skipping an unregistered receiver and clearing the field keeps a repeated stop
                // from making unregisterReceiver throw.
                if (r != null) {
                    loginActivity.unregisterReceiver(r)
                    loginActivity.smsReceiver = null
                }
            }
        }
    }
}
