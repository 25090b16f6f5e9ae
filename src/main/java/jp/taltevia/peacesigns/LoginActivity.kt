/*
 * Routes MessageBus requests from the login screens to this activity's navigation, dialogs and
 * view changes. The handlers map is built lazily the first time it is read, which happens in
 * onCreate after setContentView. Each entry is registered under its key, displacing the key if
 * another activity holds it. onDestroy unregisters the same keys and stops the SMS listening.
 * Every handler goes through handler(), which does nothing once the activity is destroyed.
 * Arguments arrive untyped and are cast per key, so a poster sending the wrong types gets a
 * ClassCastException.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.callbacks.AppConstants
import app.callbacks.DialogShower
import app.callbacks.LoginCallbacks
import app.callbacks.MultiActionHandler
import app.util2.AppHelper
import app.util2.MessageBus
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import jp.taltevia.peacesigns.services.SMSBroadcastReceiver
import login.CameraPermissionCallback
import ui.BaseActivity

/**
 * The login screens' activity, opened while there is no login: hosts the login screens (@xml/nav_login)
 * and serves the requests they post on the MessageBus: navigation, alerts and choices, the terms'
 * page slide, the SMS invite (GetSms / UnRegisterGetSms / ShowSms), the first login's registration
 * (Welcome) and the hand-over to the main activity once logged in (StartMain). The camera permission's
 * answer (request 2189) goes to the QR screen's permissionHelper.
 */
class LoginActivity : BaseActivity() {
    companion object {
        val initialState = Unit
    }

    var termsAccepted = false
    /**
     * Receives only the answers to request 2189; while it is null, such an answer goes no further
     * than super.
     */
    var permissionHelper: CameraPermissionCallback? = null
    var smsReceiver: SMSBroadcastReceiver? = null

    /** The keys this activity serves, with their handlers (registered in onCreate, removed in onDestroy). */
    private val handlers: Map<String, Function5<Any?, Any?, Any?, Any?, Any?, Any?>> by lazy {
        // Each entry takes the sender and four positional arguments whose meaning depends on the
        // key; for example, SlideInOut expects (out view id as Int, in view id as Int, millis as
        // Long). Where the sender is null, the activity itself is passed on. Here SlideUp and
        // SlideDown only switch visibility with no animation, and SlideDown then runs its callback
        // only when it is a no-argument function.
        mapOf(
            "NavigateTo" to handler { _, id, _, _, _ -> navController.navigate((id as Number).toInt()) },
            "NavigateTo2" to handler { _, id, bundle, _, _ -> navController.navigate((id as Number).toInt(), bundle as Bundle?) },
            "NavigateBack" to handler { _, _, _, _, _ -> navController.popBackStack() },
            "ShowAlert" to handler { _, message, callback, _, _ -> showAlert(message as String, callback) },
            // the plan screen's (billing) requests: the restore's and the coupon's dialogs, the terms sheet
            "ShowAlertByResource" to handler { s, id, callback, c, d -> DialogShower(application as MyApplication, 0).invoke(s ?: this, id, callback, c, d) },
            "ShowEditText" to handler { s, title, message, callback, d -> DialogShower(application as MyApplication, 1).invoke(s ?: this, title, message, callback, d) },
            "SlideUp" to handler { _, id, _, _, _ -> findViewById<View>(id as Int)?.setVisibility(View.VISIBLE) },
            "SlideDown" to handler { _, id, _, callback, _ -> findViewById<View>(id as Int)?.setVisibility(View.GONE); (callback as? Function0<*>)?.invoke() },
            "ResetScroll" to handler { _, id, _, _, _ -> findViewById<View>(id as Int)?.scrollTo(0, 0) },
            "ShowRadioList" to handler { _, title, items, current, callback -> showRadioList(title as String, items as Array<*>, current as Int, callback) },
            "Confirm3" to handler { _, title, message, buttons, callback -> showConfirm(title as String, message as String, buttons as Array<*>, callback) },
            "ShowToast" to handler { _, message, _, _, _ -> Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT).show() },
            "SlideInOut" to handler { _, out, into, millis, _ -> slide(out as Int, into as Int, millis as Long, 1f) },
            "SlideOutIn" to handler { _, out, into, millis, _ -> slide(out as Int, into as Int, millis as Long, -1f) },
            "ShowSms" to handler { _, _, _, _, _ -> navController.navigate(R.id.action_loginFragment_to_acceptFragment) },
            "Welcome" to handler { _, _, _, _, _ -> navController.navigate(R.id.action_global_welcomeFragment) },
            "StartMain" to handler { s, isFirstRun, uid, c, d -> LoginCallbacks(this, 0).invoke(s ?: this, isFirstRun, uid, c, d) },
            "GetSms" to handler { s, callback, b, c, d -> LoginCallbacks(this, 1).invoke(s ?: this, callback, b, c, d) },
            "UnRegisterGetSms" to handler { s, a, b, c, d -> LoginCallbacks(this, 2).invoke(s ?: this, a, b, c, d) },
        )
    }

    /**
     * Checks isDestroyed at call time, not at registration, so a message arriving after onDestroy
     * returns Unit without touching views or the navController.
     */
    private fun handler(fn: (Any?, Any?, Any?, Any?, Any?) -> Any?): Function5<Any?, Any?, Any?, Any?, Any?, Any?> =
        { s, a, b, c, d -> if (isDestroyed) Unit else fn(s, a, b, c, d) }

    /**
     * Looked up on every read; it only works after setContentView, because before that the
     * fragment is absent and the cast to NavHostFragment throws.
     */
    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The push token (MyApplication.messagingToken) that the logins send as AppMessageID.
        @Suppress("UNCHECKED_CAST")
        (FirebaseMessaging.getInstance().token as Task<Any?>).addOnCompleteListener(MultiActionHandler(0))
        setContentView(R.layout.activity_login)
        // A newer activity takes the keys over from the one it replaces.
        for ((key, fn) in handlers) {
            // Only an entry held by a different Activity is dropped before registering; an entry
            // whose subscriber is not an activity is left for registerSubscriber to meet as it is.
            val entry = MessageBus.handlers[key]
            if (entry != null && entry.subscriber is Activity && entry.subscriber !== this) {
                MessageBus.handlers.remove(key)
            }
            AppHelper.registerSubscriber(MessageBus, this, key, fn)
        }
    }

    override fun onDestroy() {
        for (key in handlers.keys) {
            MessageBus.unregister(this, key)
        }
        // This is the same call the UnRegisterGetSms key makes, so the SMS listening ends with the
        // activity even if no screen asked for it.
        LoginCallbacks(this, 2).invoke(this, null, null, null, null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes stop after super, so only the camera request's answer is forwarded.
        if (requestCode == 2189) {
            permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /** SlideInOut (direction 1) and SlideOutIn (-1): the incoming page slides in and shows, the outgoing one goes. */
    private fun slide(outId: Int, inId: Int, millis: Long, direction: Float) {
        // If either view id is not found, nothing changes, so neither view is left hidden without
        // the other shown.
        val outView = findViewById<View>(outId) ?: return
        val inView = findViewById<View>(inId) ?: return
        // X starts at direction times the parent's width and ends at 0, while Y stays fixed. With
        // a 1080 px wide parent, direction 1 starts the view 1080 px to the right, and -1 starts
        // it 1080 px to the left.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, direction, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = millis
        // Visibility switches before the animation starts, so the outgoing view vanishes at once
        // and only the incoming one moves.
        outView.visibility = View.GONE
        inView.visibility = View.VISIBLE
        inView.startAnimation(animation)
    }
}
