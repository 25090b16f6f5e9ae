/*
 * Performs startup login from a token: builds a device model, sets the token on the API client and
 * the app, then calls deviceLoginCall off the caller's dispatcher. A missing or invalid result
 * logs out. A valid result with isLogined false runs AlarmSyncCoroutine and opens the app. One
 * with isLogined true shows a dialog, and the positive choice calls moveDeviceLogin and stores its
 * token. Every path that returns normally ends in openHomeOrLogin and StartActivity.finishDelayed.
 */
package app.callbacks

import android.content.Context
import android.os.Bundle
import app.auth.PeaceSignsApi
import androidx.appcompat.app.AlertDialog
import app.util2.AppHelper
import com.google.firebase.messaging.FirebaseMessaging
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.StartActivity
import jp.taltevia.peacesigns.models.AppDeviceModel
import jp.taltevia.peacesigns.models.LoginResult
import kotlin.coroutines.resume
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal suspend fun loginFlow(
    api: PeaceSignsApi,
    token: String,
    startActivity: StartActivity,
    myApplication: MyApplication,
    savedInstanceState: Bundle?,
) {
    // Clears login_info from the app's private secure-prefs file, then opens the home-or-login
    // screen with no result and finishes StartActivity; apply() writes in the background.
    fun performLogout() {
        val context = MyApplication.appContext
        val prefs = context.getSharedPreferences(
            (context.packageName + "_secureprefs"),
            Context.MODE_PRIVATE
        )
        prefs.edit().apply {
            remove("login_info")
            apply()
        }
        myApplication.openHomeOrLogin(savedInstanceState, null)
        StartActivity.finishDelayed(startActivity)
    }
    val deviceDataObj = AppDeviceModel().apply {
        this.deviceUniqueID = MyApplication.deviceId
        // Without a stored id the message id is taken from Firebase Messaging
        this.appMessageID = if (MyApplication.loginPending)
            MyApplication.messagingToken
        else suspendCancellableCoroutine<String?> { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                continuation.resume(if (task.isSuccessful) task.result as String? else null)
            }
        }
    }
    api.client.authToken = token
    MyApplication.securityToken = token
    // deviceLoginCall returns directly instead of suspending, so it runs on Dispatchers.Default;
    // takeIf turns a null result or an isValid of false into null, and its exception for other
    // status codes leaves loginFlow uncaught.
    val httpDeviceLogin = withContext(Dispatchers.Default) {
        deviceLoginCall(api, deviceDataObj).takeIf {
            it?.isValid ?: false
        }
    }
    // Three outcomes: null goes to logout, valid with isLogined false syncs and opens the app at
    // once, and valid with isLogined true falls through to the dialog.
    if (httpDeviceLogin != null && !httpDeviceLogin.isLogined) {
        val _api = PeaceSignsApi.instance
        // coroutineScope suspends until AlarmSyncCoroutine and any children it starts finish, so
        // the next screen opens only after the sync.
        coroutineScope(
            AlarmSyncCoroutine(
                httpDeviceLogin,
                MyApplication.appContext as MyApplication,
                _api, null
            )
            as suspend CoroutineScope.() -> Any?)
        myApplication.openHomeOrLogin(savedInstanceState, httpDeviceLogin)
        StartActivity.finishDelayed(startActivity)
        return
    }
    else if (httpDeviceLogin == null) {
        performLogout()
        return
    }
    val appContext = MyApplication.appContext as MyApplication
    val title = appContext.getResources().getString(R.string.autologin_title)
    val message = appContext.getResources().getString(R.string.autologin_message)
    val positiveButtonText = appContext.getResources().getString(R.string.action_ok)
    val negativeButtonText = appContext.getResources().getString(R.string.action_no)
    val choice = suspendCancellableCoroutine<Int> { continuation ->
        val builder = AlertDialog.Builder(startActivity)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton(
            negativeButtonText,
            DialogChoiceListener(continuation, 0))
        builder.setPositiveButton(
            positiveButtonText,
            DialogChoiceListener(continuation, 1))
        // Not cancelable, so back presses and outside taps don't dismiss it; the negative button's
        // listener gets 0 and the positive's 1, and cancelling the coroutine cancels the dialog.
        builder.setCancelable(false)
        builder.create().also {
            it.show()
        }.also { dlg ->
            continuation.invokeOnCancellation {
                dlg.cancel()
            }
        }
    }
    // A dialog result of 0 falls back to the logout path
    if (choice == 0) {
        performLogout()
        return
    }
    else {
        // With a null securityToken, the auth header is cleared, securityToken becomes "" and nothing
        // is stored.
        val loginResult = withContext(Dispatchers.Default) {
            moveDeviceLogin(api, deviceDataObj)
        }
        api.client.authToken = loginResult.securityToken
        MyApplication.securityToken = loginResult.securityToken ?: ""
        // Only a moved login that returned a token is kept in myApplication and in the secure
        // prefs.
        if (null != loginResult.securityToken) {
            myApplication.loginResult = loginResult
            AppHelper.putSecurePref(
                "login_info",
                loginResult.securityToken!!
            )
            AppHelper.putSecurePref("login_type","${loginResult.loginType}")
        }
    }
    PeaceSignsApi.instance.let { _api ->
        coroutineScope(
            AlarmSyncCoroutine(
                httpDeviceLogin,
                MyApplication.appContext as MyApplication,
                _api, null
            )
            as suspend CoroutineScope.() -> Any?)
    }
    myApplication.openHomeOrLogin(savedInstanceState, httpDeviceLogin)
    StartActivity.finishDelayed(startActivity)
    return
}
