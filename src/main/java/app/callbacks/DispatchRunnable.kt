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
 * Each mode casts target, argument and extra to different types, so a mismatched combination
 * throws ClassCastException. Any mode above 9 takes the view-transition branch.
 */
class DispatchRunnable(private val target: Any?, private val argument: Any?, private val extra: Any?, private val mode: Int): Runnable {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun run() {
        when (mode) {
            0 -> {
                val e = target as NavController
                AppUtils.dismissAllDialogs()
                e.navigate((argument as Number).toInt(), extra as Bundle?, null)
            }
            1 -> {
                val e = target as StartActivity
                val i2 = argument as Ref.ObjectRef<*>
                val n = extra as Ref.BooleanRef
                try {
                    val b = MessageBus.instance
                    b.post(e, "InitAutoLogin", i2.element)
                    // The flag is set only after the first dispatch returns. Exceptions from
                    // either dispatch are swallowed, so the flag can be true even if activation
                    // failed.
                    n.element = true
                    b.post(e, "ActivateAutoLogin", i2.element)
                } catch (e1: Exception) {
                }
            }
            2 -> {
                val e = target as StartActivity
                val i1 = argument as String
                val n = extra as Ref.BooleanRef
                try {
                    val b = MessageBus.instance
                    b.post(e, "InitInvite", i1)
                    // The flag is set only after the first dispatch returns. Exceptions from
                    // either dispatch are swallowed, so the flag can be true even if activation
                    // failed.
                    n.element = true
                    b.post(e, "ActivateInvite", i1)
                } catch (e1: Exception) {
                }
            }
            3 -> {
                val e = target as AlarmReceiver
                val i1 = argument as MyApplication
                val n = extra as Ref.ObjectRef<*>
                // notifyID, title and message must be non-null, or !! throws before any alarm is
                // rescheduled.
                val notifyID = (n.element as AlarmQueryModel).notifyID!!
                val intValue: Int = notifyID
                val title = (n.element as AlarmQueryModel).title!!
                val message = (n.element as AlarmQueryModel).message!!
                val tryCount = (n.element as AlarmQueryModel).tryCount
                val snoozeTime = (n.element as AlarmQueryModel).snoozeTime
                val nextAlarmTime = (n.element as AlarmQueryModel).nextAlarmTime
                val powerManager = i1.getSystemService("power") as PowerManager
                val keyguardManager = i1.getSystemService("keyguard") as KeyguardManager
                // The alarm is shown in-app only when all of these hold: the device is unlocked,
                // not in power-save mode and interactive, the app is in the foreground, and
                // MainActivity is the current activity and the task root.
                val isInForeground = !(keyguardManager.isDeviceLocked || powerManager.isPowerSaveMode || !powerManager.isInteractive || !MyApplication.appInForeground) && i1.currentActivity is MainActivity && (i1.currentActivity as MainActivity).isTaskRoot
                // A snooze time takes precedence, so at most one follow-up alarm is scheduled.
                if (snoozeTime != null) {
                    AppUtils.scheduleAlarm(i1, snoozeTime, true)
                } else if (nextAlarmTime != null) {
                    AppUtils.scheduleAlarm(i1, nextAlarmTime, true)
                }
                // Without an alarm handler, even a foreground app falls back to the sound service.
                if (isInForeground && i1.alarmHandler != null) {
                    i1.showAlarm()
                    val b = MessageBus.instance
                    b.post(e, "NavigateTo2", R.id.approve, Bundle().apply { putLong("NotifyID", notifyID.toLong()) })
                } else {
                    val serviceIntent = Intent(i1, SoundService::class.java)
                    serviceIntent.putExtra("Command", "Foreground")
                    serviceIntent.putExtra("Title", title)
                    serviceIntent.putExtra("Message", message)
                    serviceIntent.putExtra("Action", "Question")
                    serviceIntent.putExtra("ID", intValue)
                    serviceIntent.putExtra("TryCount", tryCount)
                    if (snoozeTime != null) {
                        serviceIntent.putExtra("SnoozeTime", snoozeTime)
                    }
                    if (nextAlarmTime != null) {
                        serviceIntent.putExtra("NextAlarmTime", nextAlarmTime)
                    }
                    // From API 26, services started from the background must be foreground
                    // services.
                    if (Build.VERSION.SDK_INT < 26) {
                        i1.startService(serviceIntent)
                    } else {
                        ContextCompat.startForegroundService(i1, serviceIntent)
                    }
                }
            }
            4 -> {
                val e = target as WorkProcessor
                val i1 = argument as Future<*>
                val n = extra as WorkerWrapper
                // A failed or interrupted wait counts as a request to reschedule
                var reschedule = true
                try {
                    // This blocks the current thread until the work's future completes.
                    reschedule = i1.get() as Boolean
                } catch (e5: InterruptedException) {
                } catch (e6: ExecutionException) {
                }
                synchronized(e.lock) {
                    val workId = n.workSpec.generationalId()
                    val i2 = workId.workSpecId

                    // The runner is removed only if it is still the one registered, so a newer
                    // runner for the same id is kept.
                    if (e.getRunner(i2) === n) {
                        e.removeRunner(i2)
                    }
                    Logger.get().debug(
                        WorkProcessor.TAG,
                        WorkProcessor::class.java.simpleName + " " + i2 + " executed; reschedule = " + reschedule
                    )
                    // Listeners are called while the lock is still held.
                    for (listener in e.listeners as ArrayList<*>) {
                        (listener as ExecutionListener).onExecuted(workId, reschedule)
                    }
                }
            }
            5 -> loadEmojiFont()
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
                try {
                    service.handleIntent(intent)
                } finally {
                    // The completion is set even when handleIntent throws, so anyone waiting on it
                    // is released. The exception still propagates.
                    completion.setResult(null)
                }
            }
            else -> {
                val e = target as ViewGroup
                val n = extra as TransitionEffect
                // The view transition ends before the effect is reported complete.
                e.endViewTransition(argument as View?)
                n.info.controller.completeEffect(n)
            }
        }
    }

    private fun loadEmojiFont() {
        val e = target as EmojiConfigLoader
        val i2 = argument as EmojiCompat.MetadataRepoLoaderCallback
        val n = extra as ThreadPoolExecutor
        try {
            val config = FontConfigs.create(e.context)
            // A missing config is thrown so the shared catch reports onFailed and shuts down the
            // executor.
            if (config == null) {
                throw RuntimeException("EmojiCompat font provider not available on this device.")
            }
            val b = config.loader as FontMetadataLoader
            synchronized(b.lock) {
                // The executor is assigned under the loader's lock, before load can use it.
                b.executor = n
            }
            (config.loader as EmojiCompat.MetadataRepoLoader).load(LoadCallbackAdapter(i2, n))
        } catch (e2: Throwable) {
            i2.onFailed(e2)
            // No load is running after a failure, so the executor is shut down here.
            n.shutdown()
        }
    }
}
