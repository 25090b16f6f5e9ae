/*
 * Completes an invite login. It runs InviteLoginCoroutine off the main thread and stores the
 * returned token in the API client, the application and secure preferences. It sets the default
 * alarm ringtone when none is saved, clears the busy flag, and for loginType 1 schedules the next
 * alarm. It then opens the main screen, where a null result still arrives with isFirstLogin false.
 */
package login

import app.action.AppUtils
import android.content.Context
import android.media.RingtoneManager
import android.util.Log
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.util2.AppHelper

class RegistrationFlowCoroutine(
    private val repository: PeaceSignsApi,
    private val viewModel: ReceiverPresenter,
    private val context: Context,
    private val loginModel: AppLoginModel
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val loginResult =
            coroutineScope.async(Dispatchers.Default) {
                InviteLoginCoroutine(repository, loginModel).invoke()
            }.await()
                .apply {
                    Log.d("aa", "RegistrationCustomerFromInvite -> let")
                    // The token is assigned even when the result is null, so any earlier token on
                    // the client is overwritten with null.
                    repository.client.authToken = this?.securityToken
                }

        if (loginResult?.securityToken != null) {
            with(MyApplication.appContext as MyApplication) {
                this.loginResult = loginResult
                AppHelper.putSecurePref("login_info", loginResult.securityToken!!)
                AppHelper.putSecurePref("login_type", "${loginResult.loginType}")

                MyApplication.securityToken = loginResult.securityToken.orEmpty()
            }
        }
        if (AppHelper.getSecurePref("selected_ring_tone") == null) {
            val selectedRingTone =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()
            AppHelper.putSecurePref("selected_ring_tone", selectedRingTone)
        }
        viewModel.isBusy.value = false

        // The context must be the MyApplication instance, or this cast throws ClassCastException.
        with(context as MyApplication) {
            this.loginResult = loginResult
        }

        // Only loginType 1 fetches the alarm time, and a null fetch result schedules nothing.
        if (loginResult != null && loginResult.loginType == 1.toShort()) {
            val model =
                coroutineScope.async(Dispatchers.Default) {
                    fetchAlarmTime(repository)
                }.await()
            if (model != null) {
                AppUtils.scheduleAlarm(context, model.nextTime, true)
            }
        }
        AppUtils.startMain(coroutineScope, loginResult?.isFirstLogin ?: false, 1)

        Log.d("Debug", "register: Complete")
    }
}
