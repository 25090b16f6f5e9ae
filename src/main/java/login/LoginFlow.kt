/*
 * Posts the registration-with-time model, stores the decoded login result on the application, and
 * calls AppUtils.startMain on every path that returns normally. A security token and the login
 * type are saved to secure preferences before the flow continues. Only login type 1 goes on to
 * fetch an alarm time and schedule it. Network calls run on Dispatchers.IO, and the view model's
 * busy flag is cleared before each navigation.
 */
package login

import android.util.Log
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.util2.ApiClient
import app.util2.AppHelper
import com.google.gson.Gson
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.LoginResult
import jp.taltevia.peacesigns.models.RegistrationWithTimeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.loginFlow(viewModel: RegistrationViewModel, repository: PeaceSignsApi, model: RegistrationWithTimeModel): Unit {
    fun loginWithTime(
      repository: PeaceSignsApi,
      model: RegistrationWithTimeModel
    ): LoginResult? {
        // Transport errors are logged and rethrown unchanged, so they propagate out through the
        // deferred's await.
        val (response, successful) = try {
            val posted = repository.client.post("/api/appservice/customer/time", model)
            Pair(posted, posted.isSuccessful)
        } catch (e: Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
        val body = response.body
        try {
            if (successful) {
                val json = if (body != null) body.charStream().readText() else null
                // A successful response with no body passes null to Gson, which returns null, so
                // the caller sees no token.
                return Gson().fromJson(json, LoginResult::class.java)
            }
            // 401 throws IllegalAccessException carrying the body text. Any other failure code
            // closes the response and throws UnsupportedOperationException.
            if (response.code == 401) {
                throw IllegalAccessException(if (body != null) body.charStream().readText() else null)
            }
            response.close()
            throw UnsupportedOperationException()
        } catch (e: Exception) {
            Log.d(e.message, e.toString())
            throw e
        }
    }

    val deferred = async(Dispatchers.IO) { return@async loginWithTime(repository, model) }

    val loginResult: LoginResult? = deferred.await()
    val application = MyApplication.appContext as MyApplication
    application.loginResult = loginResult

    // A missing result or a missing token ends the flow here, before anything is written to secure
    // preferences.
    if (loginResult?.securityToken == null) {
        viewModel.isBusy.value = false
        AppUtils.startMain(this, true, 1)
        return
    }

    val securityToken = loginResult.securityToken!!
    AppHelper.putSecurePref("login_info", securityToken)
    AppHelper.putSecurePref("login_type", loginResult.loginType.toString())

    if (loginResult.loginType != 1.toShort()) {
        viewModel.isBusy.value = false
        AppUtils.startMain(this, true, 1)
        return
    }

    val deferredAlarm = async(Dispatchers.IO) { return@async fetchAlarmTime(repository) }

    val alarmTimeModel = deferredAlarm.await()
    // A null alarm model skips scheduling, but the flow still clears busy and navigates.
    if (alarmTimeModel != null) {
        AppUtils.scheduleAlarm(application, alarmTimeModel.nextTime, true)
    }
    viewModel.isBusy.value = false
    AppUtils.startMain(this, true, 1)
}
