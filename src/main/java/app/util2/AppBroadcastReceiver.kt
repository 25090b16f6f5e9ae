/*
 * Handles broadcasts in one of four ways chosen by mode, and casts payload to the type that mode
 * needs. Mode 0 refreshes the back image for an activity, mode 1 forwards the intent to a
 * constraint tracker, mode 2 starts a background sync once and then unregisters itself, and any
 * other value refreshes an AppActivity. registerConnectivityReceiver reads the same payload as
 * mode 2. A payload of the wrong type for the mode makes the cast throw inside onReceive.
 */
package app.util2

import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.auth.PeaceSignsApi
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.y_2
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.MyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.AppActivity

class AppBroadcastReceiver(val mode: Int, var payload: Any?): BroadcastReceiver() {

    /**
     * The no-argument form uses mode 2 with no payload, so onReceive ignores broadcasts until
     * payload is set.
     */
    constructor() : this(2, null)

    @Override
    override fun onReceive(context: Context?, intent: Intent?) {
        when (mode) {
            0 -> {

                val registeringActivity = payload as AppCompatActivity
                Log.d("Test","receive : ${intent?.action}")
                // Retries up to three times before giving up on the image update
                var error = 0
                // With no exception on the first pass, error stays 0 and the loop runs once. Each
                // caught Exception adds one, and the third makes error exceed 2, which logs it and
                // resets it to 0, ending the loop.
                do {
                    try {


                        val appContext = MyApplication.appContext
                        // If the registering activity is destroyed, the application's current
                        // activity is used instead. The cast throws when that is null or not an
                        // AppCompatActivity, and the outer catch then logs and returns.
                        val app = MyApplication.appContext as MyApplication
                        val activity =
                            if (!registeringActivity.isDestroyed) registeringActivity else app.currentActivity as AppCompatActivity

                        val api = PeaceSignsApi.instance

                        // The token is set only when the shared API instance is not logged in; an
                        // existing session is left untouched.
                        if (!api.isLoggedIn) {
                            var securityToken: String? = null
                            // The let block returns Unit rather than null, so the secure
                            // preference is read only when loginResult itself is null, not when
                            // its securityToken is null.
                            app.loginResult?.let {
                                securityToken = it.securityToken
                            } ?: run {
                                securityToken =
                                    AppHelper.getSecurePref("login_info")
                            }
                            api.client.authToken = securityToken
                        }

                        try {
                            val client = PeaceSignsApi.instance
                            // For a finishing or destroyed activity no load starts, and that pass
                            // raises no error.
                            if (!activity.isDestroyed && !activity.isFinishing) {
                                // launch returns at once, so only failures while starting are
                                // caught here; errors inside loadBackImage do not reach these
                                // handlers.
                                activity.lifecycleScope
                                    .launch(Dispatchers.Main) { loadBackImage(activity, client) }
                            }
                        } catch (e: SecurityException) {
                            // A SecurityException ends handling at once, with no retry.
                            Log.d("Error", "ログインエラーです。\n$e")
                            return
                        } catch (e: Exception) {
                            error ++
                            if (error > 2) Log.d("Error", "Error！画像の更新に失敗しました！\n$e")
                            if (error > 2) error = 0
                        }
                    }
                    catch (e: java.lang.Exception) {

                        Log.d("Error", "Error！画像の更新に失敗しました！\n$e")
                        return
                    }
                } while (error != 0)
            }
            // Mode 1 requires a non-null intent; the !! throws otherwise.
            1 -> (payload as BroadcastReceiverConstraintTracker<*>).onBroadcastReceive(intent!!)
            2 -> {
                // Mode 2 acts only when payload is set and its a() returns true. Otherwise the
                // broadcast is ignored and the receiver stays registered.
                val pay = payload as y_2?
                if (pay != null && pay.a()) {
                    // The message is logged only when debug logging is enabled for the
                    // FirebaseMessaging tag.
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) ||
                        (Build.VERSION.SDK_INT == 23 &&
                                Log.isLoggable("FirebaseMessaging", Log.DEBUG))
                    ) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                    }
                    (payload as y_2).enqueueTaskWithDelaySeconds(0.toLong())
                    (payload as y_2).i.b.unregisterReceiver(this)
                    // With payload cleared, any later delivery to this instance fails the null
                    // check above and does nothing.
                    payload = null

                }
            }
            else -> (payload as AppActivity).refresh()
        }

    }

    /**
     * Requires a non-null payload of the mode-2 type, because registration goes through that
     * object. Mode 2 of onReceive later unregisters through the same object.
     */
    fun registerConnectivityReceiver() {
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) ||
            (Build.VERSION.SDK_INT == 23 &&
                    Log.isLoggable("FirebaseMessaging", Log.DEBUG))
        ) {
            Log.d("FirebaseMessaging", "Connectivity change received registered")
        }
        // CONNECTIVITY_ACTION delivers a broadcast on each network connectivity change.
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        (payload as y_2).i.b.registerReceiver(this, filter)
    }

}
