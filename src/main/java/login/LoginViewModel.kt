/*
 * Backs the login screen: it takes a typed serial key or an invite string, validates it, builds an
 * AppLoginModel from the device and the messaging token, and launches the matching login job.
 * MessageBus subscriptions trigger the same handlers; the init ones last until the view model is
 * detached, and the wrap-up ones from onResume until onStop. onResume also runs the startup
 * coroutine while initialized is false, and sends the user to the welcome screen until the
 * app_initialized pref is set. login sets isBusy and clears it on its validation and token early
 * returns.
 */
package login

import app.action.AppUtils
import android.os.Build
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.util2.AppLoginRepository
import app.util2.AppHelper
import app.util2.MessageBus
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class LoginViewModel : ViewModel(), CoroutineScope {

    // Properties for binding
    val serialKey = MutableLiveData<String>()
    val message = MutableLiveData<String>()
    val hint = MutableLiveData<String>("")

    /**
     * Parent job of this object's own coroutineContext; launch calls in login run under it and are
     * cancelled in onCleared.
     */
    val job = Job()

    @Suppress("SpellCheckingInspection")
    private val handleInviteEvent = "InitInvite"
    @Suppress("SpellCheckingInspection")
    private val doLogin  = "InitAutoLogin"
    @Suppress("SpellCheckingInspection")
    private val handleInviteWrapup = "ActivateInvite"
    @Suppress("SpellCheckingInspection")
    private val doLoginWrapup = "ActivateAutoLogin"

    // Pending requests handled on the next onResume
    var autoLoginPending = false
    /**
     * In onResume, a non-empty pending invite wins over autoLoginPending.
     */
    var pendingInvite : String? = null

    init {
        // Register callbacks
        // These init-time subscriptions stay until onViewModelDetached; the wrap-up subscriptions
        // only last from onResume to onStop.
        AppHelper.registerSubscriber(MessageBus, this, handleInviteEvent) { _, invite, _, _, _ ->
            handleInvite(invite as String)
        }
        AppHelper.registerSubscriber(MessageBus, this, doLogin) { _, _, _, _, _ ->
            login(true)
        }

    }

    // Overriden lifecycle events
    override fun onResume() {
        super.onResume()
        if (!initialized) {
            isBusy.value = true

            val context = MyApplication.appContext
            val myApplication = context as MyApplication
            viewModelScope.launch(Dispatchers.Main) {
                StartupLaunchCoroutine(this@LoginViewModel, myApplication,
                                            PeaceSignsApi.instance)(this)
            }
        }

        // Go to welcome screen until the app has been initialized
        if (!AppHelper.getBooleanPref(MyApplication.appContext as MyApplication, "app_initialized", false)) {
                AppUtils.navigateTo(R.id.action_loginFragment_to_welcomeFragment, this)
            // Returning here leaves pendingInvite and autoLoginPending untouched and registers no
            // wrap-up subscribers.
            return
        }

        val invite = pendingInvite
        if (invite != null && invite != "") {
            handleInvite(invite)
        } else if (autoLoginPending) {
            // Cleared before calling login so the auto login runs once per request.
            autoLoginPending = false
            login(true) // Attempt auto login
        } else {
            // Listen for MessageBus events while on screen only
            AppHelper.registerSubscriber(MessageBus, this, handleInviteWrapup) { _, invite, _, _, _ ->
                handleInvite(invite as String)
            }
            AppHelper.registerSubscriber(MessageBus, this, doLoginWrapup) { _, _, _, _, _ ->
                login(true)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        MessageBus.unregister(this, handleInviteWrapup)
        MessageBus.unregister(this, doLoginWrapup)
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        MessageBus.unregister(this, handleInviteEvent)
        MessageBus.unregister(this, doLogin)
    }

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    var initialized : Boolean = false

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    // Click logic
    fun onClick(view: View) {
        login(false)
    }

    fun postMessage(key: String, msg: String) {
        message.value = msg
    }

    // Serial key (invited message) handler callback
    fun handleInvite(invite: String) {
        pendingInvite = null
        val context = MyApplication.appContext
        val application = context as MyApplication

        // Stop attempt when already logged in
        if (application.loginResult != null) return

        // The last character is a hex check digit of the sum of the other characters
        var isValidInvite = true
        try {
            val checkIndex = invite.length - 1
            var sum = 0
            for (index in 0 until checkIndex) {
                sum += invite[index].code
            }
            // Example: for "AB3", 'A' 65 plus 'B' 66 is 131, and 131 and 0xf is 3, giving "3",
            // which matches the last character. Values 10 to 15 give lowercase hex letters, so an
            // uppercase check letter fails. An empty invite indexes -1, throws and is caught as
            // invalid; a one-character invite must be "0".
            val checkDigit = (sum and 0xf).toString(16)
            if (invite[checkIndex] != checkDigit[0]) {
                isValidInvite = false
            }
        } catch (e: Exception) { isValidInvite = false }
        if (!isValidInvite) {
            AppUtils.showAlert(this, "招待メッセージのログインIDが無効です", null)
            return
        }

        // Short wait on the application's login flag (at most 41 x 100 ms)
        if (!MyApplication.loginPending) {
            // The loop runs only when loginPending is already false and breaks at the first check
            // that still finds it false, so it usually sleeps one 100 ms step; it blocks the
            // calling thread while it waits.
            for (attempt in 0 until 41) {
                Thread.sleep(100L)
                if (!MyApplication.loginPending) break
            }
        }

        var loginModel = AppLoginModel().also {
            it.appSerialKey = invite
            it.appMessageID = MyApplication.messagingToken
            it.deviceName = Build.MODEL
            it.deviceUniqueID = MyApplication.deviceId
        }
        // Without a messaging token no login is attempted; the generic alert is shown instead.
        if (loginModel.appMessageID.isNullOrEmpty()) {
            AppUtils.showAlert(this, "エラーが発生しました。\n" +
                "もう一度実行してください。")
            {}
            return
        }
        // Runs in viewModelScope rather than under job, on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            LoginAttemptJob(PeaceSignsApi.instance,
                                            this@LoginViewModel, application, loginModel)(this)
        }
    }

    // One-time access code (login id) handler callback
    fun login(isAutoLogin: Boolean) {
        // Every early return below clears isBusy again; after launch it is cleared by the
        // request's completion lambda.
        isBusy.value = true
        try {
            if (!isSerialKeyValid()) {
                isBusy.value = false
                return
            }
            // Short wait on the application's login flag (at most 41 x 100 ms)
            if (isAutoLogin && !MyApplication.loginPending) {
                for (attempt in 0 until 41) {
                    Thread.sleep(100L)
                    if (!MyApplication.loginPending) break
                }
            }

            var model = AppLoginModel().also {
                it.appMessageID = MyApplication.messagingToken

                // Locale.ROOT keeps the uppercasing independent of the device language; a null key
                // stays null.
                it.appSerialKey = serialKey.value?.uppercase(Locale.ROOT)
                it.deviceName = Build.MODEL
                it.deviceUniqueID = MyApplication.deviceId
            }

            message.value = ""

            if (model.appMessageID.isNullOrEmpty()) {
                postMessage("login", "ログイン中にエラーが発生しました。モバイルネットワークが混みあっているか、通信圏外の可能性があります。")
                isBusy.value = false
                return
            }

            // launch uses this object's coroutineContext, which is job plus the main dispatcher.
            launch { LoginRequestJob(model, this@LoginViewModel)(this) }

        } catch (e: Exception) {}
    }

    fun isSerialKeyValid() : Boolean {
        val result = AppLoginRepository.validateSerialKey(serialKey.value)
        // Code 1 means an empty key and 2 a wrong key, each with its own message; any other
        // non-zero code returns false without a message.
        if (result == 1) {
            // [ログインIDを入力してください。]
            postMessage("AppSerialKey", "ログインIDを入力してください。")
        } else if (result == 2) {
            // [ログインIDが違います。]
            postMessage("AppSerialKey", "ログインIDが違います。")
        }
        return result == 0
    }
}
