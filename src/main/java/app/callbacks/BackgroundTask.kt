/*
 * Runs one of four jobs chosen by taskType, casting the four untyped properties to the types that
 * job needs. Types 0 and 1 poll the app's own tasks for an activity named like LoginActivity and,
 * on a match, post a DispatchRunnable to the Handler along with a shared BooleanRef flag. Type 2
 * cancels one work id on each WorkManager scheduler and then schedules through the same list. Any
 * other type decorates a transport event, stores it inside the event store's critical section and
 * reports the outcome to a callback.
 */
package app.callbacks

import android.app.ActivityManager
import android.os.Handler
import androidx.work.impl.WorkDatabase
import jp.taltevia.peacesigns.StartActivity
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.model.WorkGenerationalId
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import kotlin.jvm.internal.Ref

/**
 * A property of the wrong type fails with ClassCastException only when run reaches its cast, not
 * at construction.
 */
class BackgroundTask(
    val property1:      Any?,
    val property2:      Any?,
    val property3:      Any?,
    val property4:      Any?,
    val taskType:       Int
): Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                val am = property1 as ActivityManager
                val handler = property2 as Handler
                val interval = StartActivity.SCAN_INTERVAL_MS
                val startActivity = property3 as StartActivity
                val inviteId = property4 as String?
                val foundLoginActivity = Ref.BooleanRef()
                // Up to 10 passes over the app tasks, with a pause of interval ms after each. The
                // loop ends early once DispatchRunnable is given the flag and its d becomes true.
                for (i in 0 until 10) {
                    if (foundLoginActivity.element)
                        break
                    else {
                        for (task in am.appTasks) {
                            // True when the top, base or original activity's short class name ends
                            // with LoginActivity, so ".auth.LoginActivity" matches and
                            // "LoginActivityHelper" does not; null names are dropped first.
                            val activityName = listOfNotNull(
                                task.taskInfo.topActivity?.shortClassName,
                                task.taskInfo.baseActivity?.shortClassName,
                                task.taskInfo.origActivity?.shortClassName
                            ).any { it.endsWith("LoginActivity") }
                            if (activityName) {
                                handler.post(DispatchRunnable(startActivity, inviteId, foundLoginActivity, 2))
                                // Leaves only the task loop; the pass still sleeps and, unless the
                                // flag is set by then, the next pass scans again and may post
                                // again.
                                break
                            }
                        }
                        // Blocks the running thread for the pause, so run belongs off the
                        // handler's thread; if it ran there, posted runnables would wait until
                        // every pass had ended.
                        Thread.sleep(interval)
                    }
                }
            }

            1 -> {
                val am = property1 as ActivityManager
                val handler = property2 as Handler
                val interval = StartActivity.SCAN_INTERVAL_MS
                val startActivity = property3 as StartActivity
                // Unlike type 0, the id comes in a Ref.ObjectRef and DispatchRunnable gets 1
                // rather than 2.
                val loginId = property4 as Ref.ObjectRef<*>
                val foundLoginActivity = Ref.BooleanRef()
                for (i in 0 until 10) {
                    if (foundLoginActivity.element)
                        break
                    else {
                        for (task in am.appTasks) {
                            val activityName = listOfNotNull(
                                task.taskInfo.topActivity?.shortClassName,
                                task.taskInfo.baseActivity?.shortClassName,
                                task.taskInfo.origActivity?.shortClassName
                            ).any { it.endsWith("LoginActivity") }
                            if (activityName) {
                                handler.post(DispatchRunnable(startActivity, loginId, foundLoginActivity, 1))
                                break
                            }
                        }
                        // Fixed 500 ms pause, so ten passes sleep five seconds at most.
                        Thread.sleep(500)
                    }
                }
            }

            2 -> {
                val workList = property1 as List<Scheduler>
                // Every cancel finishes before Schedulers.schedule runs with the same scheduler
                // list.
                workList.forEach { work ->
                    work.cancel((property2 as WorkGenerationalId).workSpecId)
                }
                Schedulers.schedule(property3 as Configuration,
                    property4 as WorkDatabase, workList)
            }

            else -> {
                val transportContext = property2 as TransportContext
                val callback = property3 as TransportScheduleCallback
                val event = property4 as EventInternal
                val action = property1 as n1.a_2
                val logger = n1.a_2.f
                // Any exception from the backend lookup or scheduling is logged and passed to the
                // callback, so this branch never throws out of run().
                try {
                    val backendName = transportContext.backendName
                    // A null lookup means no backend is registered under that name; the callback
                    // then gets an IllegalArgumentException and nothing is stored.
                    val backend = action.c.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decoratedEvent = (backend as TransportBackend).decorate(event)
                        (action.e as SQLiteEventStore).runCriticalSection(
                            com.google.firebase.messaging.o_2(action, transportContext, decoratedEvent, 1))
                        // Success is reported only after runCriticalSection returns; an exception
                        // from decorate or the critical section reaches the catch instead.
                        callback.onSchedule(null)
                    }
                } catch (e: java.lang.Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback.onSchedule(e)
                }
            }
        }
    }
}
