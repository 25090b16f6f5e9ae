/*
 * Fetches the login result off the main thread and records it in the client, the application and
 * the secure preferences. It makes sure an alarm ringtone is stored, and for login type 1 it
 * schedules the next alarm. It then logs an analytics event chosen by login type, and either shows
 * the welcome screen on a first login or starts the main screen. Each async block is awaited at
 * once, so the fetch and the alarm lookup finish before the later steps run.
 */
package login

import app.action.AppUtils
import android.media.RingtoneManager
import android.util.Log
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.util2.AppHelper

// Fetches the login result, registers it with the app and moves on to the next screen.
class LoginRegistrationJob(private val api: PeaceSignsApi,
                           private val viewModel: LoginViewModel, private val application: MyApplication,
                           private val loginModel: AppLoginModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val deferResult = scope.async(Dispatchers.Default) {
            LoginResultFetcher(api, loginModel)(this)
        }
        val loginResult = deferResult.await()
        val token = loginResult?.securityToken

        // Assigned before the null check, so a missing result or token also sets the client's
        // token to null.
        api.client.authToken = token
        // Application state, stored prefs and securityToken change only when both the result and its
        // token are present.
        if ((loginResult != null) && (token != null)) {
            application.loginResult = loginResult
            AppHelper.putSecurePref("login_info", token)
            AppHelper.putSecurePref("login_type", loginResult.loginType.toString())

            MyApplication.securityToken = token
        }

        // Only fills in the default alarm ringtone when none is stored, so a ringtone already
        // saved survives later logins.
        if (AppHelper.getSecurePref("selected_ring_tone") == null) {
            AppHelper.putSecurePref("selected_ring_tone",
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString())
        }

        viewModel.isBusy.value = false

        // Runs regardless of the check above, so a null result is stored here too.
        application.loginResult = loginResult

        if ((loginResult != null) && (loginResult.loginType == 1.toShort())){
            // Schedule the next alarm
            val setting = scope.async(Dispatchers.Default) {
                fetchAlarmTime(api)
            }.await()
            if (setting != null) { AppUtils.scheduleAlarm(application, setting.nextTime, true) }
        }

        val dict = mapOf(
            Pair("CustomerID", loginResult?.userID ?: 0),
            Pair("CustomerType", (loginResult?.loginType ?: 0).toShort()))

        // LogEvents differ per login type
        val isPush = (loginResult != null) && (loginResult.loginType == 1.toShort())
        if (isPush) {
            AppHelper.logAnalyticsEventWithCallback(application,
                "ps-activation0-sms", dict, null)
        } else {
            AppHelper.logEventAsync(application, "ps-activation%d-sms", dict)
        }

        // A null result compares as not true and goes to the main screen; on a first login the
        // login_info and login_type prefs stored above are removed again.
        if (loginResult?.isFirstLogin == true) {
            Thread(NextAlarmRunnable(api, 0)).start()

            AppHelper.removeSecurePref("login_info")
            AppHelper.removeSecurePref("login_type")

            AppUtils.showWelcome(scope)
        } else {
            AppUtils.startMain(scope, true, 0)
        }

        Log.d("Debug", "register: Complete")
    }
}
