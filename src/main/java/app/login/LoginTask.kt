/*
 * Only the login call and the alarm fetch run on dispatcher, and every other step runs in the
 * caller's context. The steps run in a fixed order, so an exception at any step skips the ones
 * after it, and onResult is never called.
 */
package app.login

import android.media.RingtoneManager
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import login.fetchAlarmTime

/**
 * The login that Helpers.login runs: logs in with the model on dispatcher (PUT
 * /api/appservice/login) and registers the result with the app, as LoginRegistrationJob does: the
 * token on the client and in the secure prefs, the result on the application, a default alarm
 * ringtone when none is chosen yet, and the next alarm for login type 1. onResult then gets
 * whether this was the first login. A failure is thrown to Helpers.login, which reports it to
 * onError (2 a refused login, 3 an IllegalStateException, 99 anything else).
 */
class LoginTask(
    private val dispatcher: CoroutineDispatcher,
    private val onResult: Function1<Any?, Unit>?,
    private val application: MyApplication,
    private val onError: Function1<Int, Unit>?,
    private val model: AppLoginModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val api = PeaceSignsApi.instance
        val result = withContext(dispatcher) { api.login(model) }
        val token = result.securityToken
        // This is assigned even when the token is null, so the client's earlier token is then
        // replaced by null.
        api.client.authToken = token
        application.loginResult = result
        // With no token, the stored login_info and login_type keep their old values, and
        // MyApplication.securityToken is left unchanged.
        if (token != null) {
            AppHelper.putSecurePref("login_info", token)
            AppHelper.putSecurePref("login_type", result.loginType.toString())
            MyApplication.securityToken = token
        }
        // The default is written only when nothing is stored, so a ringtone that is already chosen
        // is kept.
        if (AppHelper.getSecurePref("selected_ring_tone") == null) {
            AppHelper.putSecurePref("selected_ring_tone",
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString())
        }
        if (result.loginType == 1.toShort()) {
            val alarm = withContext(dispatcher) { fetchAlarmTime(api) }
            // A null alarm time skips scheduling, and the login still completes.
            if (alarm != null) {
                AppUtils.scheduleAlarm(application, alarm.nextTime, true)
            }
        }
        // A null onResult leaves the outcome unreported, but the login state is already saved.
        onResult?.invoke(result.isFirstLogin)
    }
}
