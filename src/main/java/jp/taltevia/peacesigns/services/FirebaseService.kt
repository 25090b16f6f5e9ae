package jp.taltevia.peacesigns.services

import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import app.action.AppUtils
import app.auth.NotifyAnswerRunnable
import app.auth.PeaceSignsApi
import app.callbacks.PayloadRunnable
import app.util2.AppHelper
import app.util2.MessageBus
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import jp.taltevia.peacesigns.MainActivity
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.SoundService
import jp.taltevia.peacesigns.StartActivity
import jp.taltevia.peacesigns.models.NotifyAnswerModel

/**
 * Receives push messages and routes them by their "Action" value: with the app in front it
 * navigates inside MainActivity, otherwise it posts a notification.
 */
class FirebaseService : FirebaseMessagingService() {
    /**
     * Returns false unless MainActivity is current, so the caller can fall back to a notification.
     * The default ringtone always plays here; playSound only controls the sound service.
     */
    fun navigateToMain(navigationId: Int, playSound: Boolean, navArgs: Bundle?): Boolean {
        val app = MyApplication.appContext as MyApplication
        if ((app.currentActivity is MainActivity)) {
            if (playSound) {
                app.startSoundServiceIfAlarmSet()
            }

            AppHelper.postToBus(MessageBus.instance,
                this@FirebaseService,
                "NavigateTo2",
                navigationId,
                navArgs
            )
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(applicationContext, notification)
            // getRingtone returns null when no ringtone can be loaded.
            ringtone?.play()
            return true
        }
        return false
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Uninstall-tracking pushes from AppsFlyer carry no app content and are dropped before any
        // other work.
        if (remoteMessage.data.containsKey("af-uinstall-tracking")) return
        Log.d("Debug", "MessageReceived")
        val app = MyApplication.appContext as MyApplication
        val pm = app.getSystemService(POWER_SERVICE) as PowerManager
        val km = app.getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        val keyguardFlag = km.isDeviceLocked
        val powerFlag = pm.isPowerSaveMode
        val interactiveFlag = pm.isInteractive
        // Power-save mode or a non-interactive screen counts as locked, like a locked keyguard.
        // Foreground handling needs none of these, plus a current activity.
        val lockFlag = keyguardFlag || powerFlag || !interactiveFlag
        val foregroundFlag = !lockFlag && MyApplication.Companion.appInForeground && (app.currentActivity != null)
        var wakeLock: PowerManager.WakeLock? = null
        // The partial wake lock keeps the CPU running while the message is handled. The timeout of
        // 10 × 60 × 1000 = 600000 ms caps it at ten minutes.
        if (lockFlag) {
            wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "PeaceSigns:AlarmService"
            )
            wakeLock!!.acquire(10 * 60 * 1000L)
        }
        // Login type comes from memory, or from secure storage after a process restart; a missing
        // stored value counts as 0.
        var loginType: Short = 0
        if (app.loginResult == null) {
            val storedType = AppHelper.getSecurePref("login_type")
            loginType = (storedType ?: "0").toShort()
        }
        else {
            loginType = app.loginResult!!.loginType
        }
        // Type 0 means no login, so the payload is not shown. A fixed notice is posted instead,
        // and tapping it opens StartActivity.
        if (loginType.toInt() == 0) {
            val intent = Intent(this, StartActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            val pendingIntent = PendingIntent.getActivity(
                this, REQUEST_CODE, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
            )
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            var channelId: String = ""
            // Channels exist only from Android O; below it the channel id is ignored, so it stays
            // empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = "PeaceSignsDefailt"
            }
            val builder = NotificationCompat.Builder(this, channelId)
            builder.setSmallIcon(R.drawable.notification)
            builder.setContentTitle("通知が届きました")
            builder.setContentText("現在ログインしていないため、通知を正常に受信できませんでした。")
            builder.setSound(soundUri)
            // Pattern in ms, alternating wait and vibrate: start at once, then three 200 ms pulses
            // with 100 ms gaps.
            builder.setVibrate(
                    longArrayOf(
                        0,
                        200,
                        100,
                        200,
                        100,
                        200
                    )
                )
            builder.setAutoCancel(true)
            builder.setContentIntent(pendingIntent)
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setCategory(NotificationCompat.CATEGORY_CALL)
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            builder.setNumber(1)
            val bigStyle = NotificationCompat.BigTextStyle()
            bigStyle.setBigContentTitle("通知が届きました")
            bigStyle.bigText("現在ログインしていないため、通知を正常に受信できませんでした。")
            builder.setStyle(bigStyle)
            val nm = MyApplication.appContext
                .getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Every notification uses this tag and id 100, so at most one of them is shown.
            // Cancelling first posts the new one fresh instead of as an update.
            nm.cancel("PeaceSignsNotify", 100)
            nm.notify("PeaceSignsNotify", 100, builder.build())
        }
        else {
            val action = remoteMessage.data["Action"]
            when (action) {
                "Accepted2" -> {
                    try {
                        // Bus errors are swallowed here, and this action never falls back to a
                        // notification.
                        AppHelper.postToBus(
                            MessageBus.instance,
                            this@FirebaseService,
                            "QrAccepted",
                            null,
                            null
                        )
                    }
                    catch (e: Exception) {
                    }
                }

                "Accepted" -> {
                    val params = Bundle()
                    params.putString("Action", "Accepted")
                    // Navigation is only tried in the foreground. When that is not possible or it
                    // fails, a notification is shown instead; the actions below repeat this
                    // pattern.
                    if (!foregroundFlag || !navigateToMain(R.id.nav_contacts, false, params)) {
                        showNotification(this@FirebaseService, remoteMessage)
                    }
                }

                "Reply" -> {
                    var params: Bundle? = null
                    val id = remoteMessage.data["ID"]
                    // The ID argument is added only when the message carries one, and it must be
                    // numeric.
                    if (id != null) {
                        params = Bundle()
                        params.putString("Action", "Reply")
                        params.putLong("ID", id.toLong())
                    }
                    if (!foregroundFlag || !navigateToMain(R.id.nav_reply, false, params)) {
                        showNotification(this@FirebaseService, remoteMessage)
                    }
                }

                "Confirmed" -> {
                    if (!foregroundFlag || !navigateToMain(R.id.nav_contacts, false, null)) {
                        showNotification(this@FirebaseService, remoteMessage)
                    }
                }

                "Answer" -> {
                    if (!foregroundFlag || !navigateToMain(R.id.nav_contacts, false, null)) {
                        showNotification(this@FirebaseService, remoteMessage)
                    }
                }

                "Message" -> {
                    if (!foregroundFlag || !navigateToMain(R.id.nav_messages, false, null)) {
                        showNotification(this@FirebaseService, remoteMessage)
                    }
                }

                "Urgent" -> {
                    // In the foreground, navigation also starts the sound service if an alarm is
                    // set. Both paths that show the message report it with isAnswer false; when
                    // navigation fails, the notification shows it.
                    if (foregroundFlag) {
                        if (navigateToMain(R.id.nav_contacts, true, null)) {
                            sendNotifyAnswer(
                                app, remoteMessage.data["ID"], false
                            )
                            return
                        }
                    }
                    showNotification(this@FirebaseService, remoteMessage)
                    sendNotifyAnswer(
                        app, remoteMessage.data["ID"], false
                    )
                }

                "Question" -> {
                    // An empty NextAlarm leaves the alarm unchanged; otherwise it must parse as a
                    // Long.
                    if (remoteMessage.data.containsKey("NextAlarm")) {
                        if (remoteMessage.data["NextAlarm"] != "") {
                            AppUtils.scheduleAlarm(
                                app,
                                remoteMessage.data["NextAlarm"]!!.toLong(),
                                true
                            )
                        }
                    }
                    // Both paths report with isAnswer true. Only after successful navigation does
                    // it return early, so the sound service below starts only otherwise.
                    if (foregroundFlag && navigateToMain(R.id.nav_contacts, true, null)) {
                        sendNotifyAnswer(app, remoteMessage.data["ID"], true)
                        return
                    }
                    else {
                        sendNotifyAnswer(app, remoteMessage.data["ID"], true)
                    }
                    val intent = Intent(this, SoundService::class.java)
                    intent.putExtra("Command", "Foreground")
                    intent.putExtra("Title", remoteMessage.data["Title"])
                    intent.putExtra("Message", remoteMessage.data["Message"])
                    intent.putExtra("Action", remoteMessage.data["Action"])
                    intent.putExtra("ID", remoteMessage.data["ID"] ?: "")
                    // From Android O a background app must use startForegroundService, and the
                    // service must then call startForeground promptly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        startService(intent)
                    }
                    else {
                        startForegroundService(intent)
                    }
                }

                "SetAlarm" -> {
                    if (remoteMessage.data.containsKey("Time")) {
                        AppUtils.scheduleAlarm(
                            app,
                            remoteMessage.data["Time"]!!.toLong(),
                            true
                        )
                    }
                }

                "PriceChange" -> {
                    AppHelper.saveBooleanPref(
                        app,
                        "price_change_notice",
                        true
                    )
                    showNotification(this@FirebaseService, remoteMessage)
                }

                "Setting" -> showNotification(this@FirebaseService, remoteMessage)
                "About" -> showNotification(this@FirebaseService, remoteMessage)
                "Location" -> {
                    val appContext = MyApplication.appContext as MyApplication
                    Thread(
                        PayloadRunnable(
                            5,
                            appContext
                        )
                    ).start()
                }

                "Logout" -> {
                    var handled = false
                    // A current MainActivity handles logout through forceLogout, or failing that
                    // the last one. Stored login is cleared only when neither exists.
                    val current = app.currentActivity as? MainActivity
                    if (current != null) {
                        current.forceLogout()
                        handled = true
                    }
                    if (!handled) {
                        val last = app.lastActivity as? MainActivity
                        if (last != null) {
                            last.forceLogout()
                            handled = true
                        }
                    }
                    if (!handled) {
                        // clear stored login info if MainActivity does not exist
                        AppHelper.removeSecurePref("login_info")
                        AppHelper.removeSecurePref("login_type")
                        (MyApplication.appContext as MyApplication).loginResult = null
                        AppUtils.cancelNextAlarm(app)
                    }
                }

                else -> {
                }
            }
        }
        if (lockFlag && wakeLock != null) wakeLock.release()
    }

    override fun onNewToken(token: String) {
        // The new FCM token is handed to AppsFlyer for its uninstall tracking.
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        Log.d("FIREBASE", "Token updated")
    }

    companion object {
        const val REQUEST_CODE = 0

        /**
         * Does nothing without an ID, or when there is neither an in-memory login nor stored login
         * info to restore. The ID must parse as a Long. The request runs on its own thread.
         */
        @JvmStatic
        fun sendNotifyAnswer(app: MyApplication, notifyID: String?, isAnswer: Boolean) {
            if (notifyID == null) return
            val api = PeaceSignsApi.instance
            if (app.loginResult == null) {
                val loginInfo = AppHelper.getSecurePref("login_info")
                if (loginInfo == null || loginInfo == "") return
                api.client.authToken = loginInfo
            }
            val data = NotifyAnswerModel()
            val id = notifyID.toLong()
            data.notifyID = id
            val thread = Thread(NotifyAnswerRunnable(
                isAnswer,
                app,
                data,
                api))
            thread.start()
        }

        @JvmStatic
        fun showNotification(ctx: FirebaseService, remoteMessage: RemoteMessage) {
            val intent = Intent(ctx, StartActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("Action", remoteMessage.data["Action"])
            // Prefixing "0" lets a missing or empty ID parse as 0 instead of throwing: "" gives
            // "0" → 0, "42" gives "042" → 42. Only a positive ID is passed on.
            var id = (("0" + (remoteMessage.data["ID"] ?: "")).toLong())
            if (id > 0L) intent.putExtra("ID", id)
            val pendingIntent = PendingIntent.getActivity(
                ctx, REQUEST_CODE, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                "PeaceSignsDefailt"
            } else {
                ""
            }
            val builder = NotificationCompat.Builder(ctx, channelId)
            builder.setSmallIcon(R.drawable.notification)
            builder.setContentTitle(remoteMessage.data["Title"] ?: "ピースサイン")
            builder.setContentText(remoteMessage.data["Message"] ?: "")
            builder.setSound(soundUri)
            builder.setVibrate(
                    longArrayOf(
                        0,
                        200,
                        100,
                        200,
                        100,
                        200
                    )
                )
            builder.setAutoCancel(true)
            builder.setContentIntent(pendingIntent)
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setCategory(NotificationCompat.CATEGORY_CALL)
            val bigStyle = NotificationCompat.BigTextStyle()
            bigStyle.setBigContentTitle(remoteMessage.data["Title"] ?: "ピースサイン")
            bigStyle.bigText(remoteMessage.data["Message"] ?: "")
            builder.setStyle(bigStyle)
            val app = MyApplication.appContext as MyApplication
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.cancel("PeaceSignsNotify", 100)
            nm.notify("PeaceSignsNotify", 100, builder.build())
        }
    }
}
