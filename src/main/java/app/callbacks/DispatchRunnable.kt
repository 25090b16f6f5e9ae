/*
 * Runs one of eleven unrelated jobs, chosen by mode, on whatever thread executes it. target,
 * argument and extra are cast to the types that job expects. The jobs cover navigation, auto-login
 * and invite bus messages, alarm delivery, finishing a work runner, emoji font loading, forwarding
 * to static helpers, intent handling and ending a view transition. The fields are typed Any?, so a
 * mode that does not match the values passed fails only when run executes, with a
 * ClassCastException.
 */
package app.callbacks

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import app.util2.MessageBus
import androidx.core.content.ContextCompat
import com.appsflyer.internal.copy.AFb1vSDK
import com.appsflyer.internal.copy.AFd1iSDK
import com.appsflyer.internal.copy.AFi1aSDK
import com.appsflyer.internal.copy.AFi1lSDK
import com.google.firebase.messaging.EnhancedIntentService
import com.google.android.gms.tasks.TaskCompletionSource
import androidx.emoji2.text.EmojiCompat
import emoji.LoadCallbackAdapter
import emoji.FontMetadataLoader
import emoji.FontConfigs
import helpers.EmojiConfigLoader
import androidx.work.impl.model.generationalId
import jp.taltevia.peacesigns.MainActivity
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.SoundService
import jp.taltevia.peacesigns.StartActivity
import jp.taltevia.peacesigns.models.AlarmQueryModel
import jp.taltevia.peacesigns.services.AlarmReceiver
import androidx.work.Logger
import androidx.work.impl.WorkerWrapper
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref


import transition.TransitionEffect
import app.action.AppUtils
import androidx.work.impl.ExecutionListener
import work.WorkProcessor

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

/**
 * The values are only read inside run, so referenced objects are seen as they are at run time, not
 * at construction.
 */
class DispatchRunnable(private val target: Any?, private val argument: Any?, private val extra: Any?, private val mode: Int): Runnable {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun run() {
        // Any mode outside 0 to 9 takes the view-transition branch.
        when (mode) {
            0 -> {
                val navController = target as NavController
                AppUtils.dismissAllDialogs()
                // argument may be any Number and is cut to Int, so a Long id of 5L navigates to 5.
                // extra is an optional arguments Bundle, and no NavOptions are passed.
                navController.navigate((argument as Number).toInt(), extra as Bundle?, null)
            }
            1 -> {
                val startActivity = target as StartActivity
                val loginId = argument as Ref.ObjectRef<*>
                val posted = extra as Ref.BooleanRef
                // The flag is set only after InitAutoLogin posts without throwing, and it stays
                // true even if ActivateAutoLogin then throws. Every exception is swallowed, so the
                // flag is the only sign of how far this got.
                try {
                    val bus = MessageBus.instance
                    bus.post(startActivity, "InitAutoLogin", loginId.element)
                    posted.element = true
                    bus.post(startActivity, "ActivateAutoLogin", loginId.element)
                } catch (e1: Exception) {
                }
            }
            2 -> {
                val startActivity = target as StartActivity
                // Same sequence as mode 1, but the invite id arrives as a plain String rather than
                // through a reference.
                val inviteId = argument as String
                val posted = extra as Ref.BooleanRef
                try {
                    val bus = MessageBus.instance
                    bus.post(startActivity, "InitInvite", inviteId)
                    posted.element = true
                    bus.post(startActivity, "ActivateInvite", inviteId)
                } catch (e1: Exception) {
                }
            }
            3 -> {
                val receiver = target as AlarmReceiver
                val app = argument as MyApplication
                val alarmRef = extra as Ref.ObjectRef<*>
                // The reference is read when run executes. A null notifyID, title or message
                // throws here, before any alarm is rescheduled.
                val notifyID = (alarmRef.element as AlarmQueryModel).notifyID!!
                val intValue: Int = notifyID
                val title = (alarmRef.element as AlarmQueryModel).title!!
                val message = (alarmRef.element as AlarmQueryModel).message!!
                val tryCount = (alarmRef.element as AlarmQueryModel).tryCount
                val snoozeTime = (alarmRef.element as AlarmQueryModel).snoozeTime
                val nextAlarmTime = (alarmRef.element as AlarmQueryModel).nextAlarmTime
                val powerManager = app.getSystemService("power") as PowerManager
                val keyguardManager = app.getSystemService("keyguard") as KeyguardManager
                // Counts as foreground only when all of these hold: the device is unlocked,
                // power-save mode is off, the device is interactive, the app is flagged as in the
                // foreground, and the current activity is a MainActivity that is the task root. A
                // locked device alone forces the service path.
                val isInForeground = !(keyguardManager.isDeviceLocked || powerManager.isPowerSaveMode || !powerManager.isInteractive || !MyApplication.appInForeground) && app.currentActivity is MainActivity && (app.currentActivity as MainActivity).isTaskRoot
                // A snooze time wins; the next alarm time is scheduled only when there is no
                // snooze time.
                if (snoozeTime != null) {
                    AppUtils.scheduleAlarm(app, snoozeTime, true)
                } else if (nextAlarmTime != null) {
                    AppUtils.scheduleAlarm(app, nextAlarmTime, true)
                }
                // Even in the foreground, a null alarmHandler sends the alarm to the service
                // instead.
                if (isInForeground && app.alarmHandler != null) {
                    app.showAlarm()
                    val bus = MessageBus.instance
                    bus.post(receiver, "NavigateTo2", R.id.approve, Bundle().apply { putLong("NotifyID", notifyID.toLong()) })
                } else {
                    val serviceIntent = Intent(app, SoundService::class.java)
                    serviceIntent.putExtra("Command", "Foreground")
                    serviceIntent.putExtra("Title", title)
                    serviceIntent.putExtra("Message", message)
                    serviceIntent.putExtra("Action", "Question")
                    serviceIntent.putExtra("ID", intValue)
                    serviceIntent.putExtra("TryCount", tryCount)
                    // Unlike scheduling, both times are passed to the service when both are set.
                    if (snoozeTime != null) {
                        serviceIntent.putExtra("SnoozeTime", snoozeTime)
                    }
                    if (nextAlarmTime != null) {
                        serviceIntent.putExtra("NextAlarmTime", nextAlarmTime)
                    }
                    // From API 26 on, a service must be started with startForegroundService, and
                    // that service must then call startForeground promptly.
                    if (Build.VERSION.SDK_INT < 26) {
                        app.startService(serviceIntent)
                    } else {
                        ContextCompat.startForegroundService(app, serviceIntent)
                    }
                }
            }
            4 -> {
                val processor = target as WorkProcessor
                val future = argument as Future<*>
                val wrapper = extra as WorkerWrapper
                // A failed or interrupted wait counts as a request to reschedule
                var reschedule = true
                try {
                    // Blocks until the runner's future completes; its Boolean result replaces the
                    // default of true.
                    reschedule = future.get() as Boolean
                } catch (e5: InterruptedException) {
                } catch (e6: ExecutionException) {
                }
                synchronized(processor.lock) {
                    val workId = wrapper.workSpec.generationalId()
                    val workSpecId = workId.workSpecId

                    // The identity check removes the entry only while it still maps to this exact
                    // wrapper, so a different wrapper registered later for the same id stays in
                    // place.
                    if (processor.getRunner(workSpecId) === wrapper) {
                        processor.removeRunner(workSpecId)
                    }
                    Logger.get().debug(
                        WorkProcessor.TAG,
                        WorkProcessor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule
                    )
                    // Listeners are called while the lock is still held, each with the
                    // generational id and the reschedule flag.
                    for (listener in processor.listeners as ArrayList<*>) {
                        (listener as ExecutionListener).onExecuted(workId, reschedule)
                    }
                }
            }
            5 -> loadEmojiFont()
            // Modes 6 to 8 only cast the fields and pass target first, then argument and extra, to
            // a static method of target's own class.
            6 -> {
                val context = argument as Context?
                val intent = extra as Intent?
                AFb1vSDK.a(target as AFb1vSDK, context, intent)
            }
            7 -> {
                val throwable = argument as Throwable?
                val str = extra as String?
                AFd1iSDK.a(target as AFd1iSDK, throwable, str)
            }
            8 -> {
                val task = argument as AFi1lSDK?
                val runnable = extra as Runnable?
                AFi1aSDK.d(target as AFi1aSDK, task, runnable)
            }
            9 -> {
                val intent = argument as Intent?
                val completion = extra as TaskCompletionSource<Void?>
                val service = target as EnhancedIntentService
                // The finally block completes the TaskCompletionSource with null even when
                // handleIntent throws; that exception still propagates out of run afterwards.
                try {
                    service.handleIntent(intent)
                } finally {
                    completion.setResult(null)
                }
            }
            else -> {
                val viewGroup = target as ViewGroup
                val effect = extra as TransitionEffect
                // The child is released from the pending transition before the effect is marked
                // complete through its controller.
                viewGroup.endViewTransition(argument as View?)
                effect.info.controller.completeEffect(effect)
            }
        }
    }

    /**
     * Any Throwable here, including the missing-provider error thrown below and failures inside
     * load, goes to the callback's onFailed and shuts the executor down.
     */
    private fun loadEmojiFont() {
        val configLoader = target as EmojiConfigLoader
        val callback = argument as EmojiCompat.MetadataRepoLoaderCallback
        val executor = extra as ThreadPoolExecutor
        try {
            val config = FontConfigs.create(configLoader.context)
            if (config == null) {
                throw RuntimeException("EmojiCompat font provider not available on this device.")
            }
            // config.loader is cast to both FontMetadataLoader and MetadataRepoLoader, so it must
            // be both or the cast throws into the catch.
            val metadataLoader = config.loader as FontMetadataLoader
            synchronized(metadataLoader.lock) {
                metadataLoader.executor = executor
            }
            (config.loader as EmojiCompat.MetadataRepoLoader).load(LoadCallbackAdapter(callback, executor))
        } catch (e2: Throwable) {
            callback.onFailed(e2)
            executor.shutdown()
        }
    }
}
