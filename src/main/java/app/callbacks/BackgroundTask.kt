package app.callbacks

import android.app.ActivityManager
import android.os.Handler
import androidx.work.impl.WorkDatabase
import jp.taltevia.peacesigns.StartActivity

class BackgroundTask(
    val property1:      Any?,
    val property2:      Any?,
    val property3:      Any?,
    val property4:      Any?,
    val taskType:       Int
): Runnable {

    /**
     * Each taskType expects fixed types in property1..4, and a mismatch throws ClassCastException
     * from run().
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val am = property1 as ActivityManager
                val handler = property2 as Handler
                val interval = StartActivity.DEFAULT_VALUE
                val startActivity = property3 as StartActivity
                val nickName = property4 as String?
                val foundLoginActivity = g4.s_2(false)
                // Up to 10 passes over the app tasks, with no pause between them. The loop ends
                // early once DispatchRunnable is given the flag and its d becomes true.
                for (i in 0 until 10) {
                    if (foundLoginActivity.d)
                        break
                    else {
                        for (task in am.appTasks) {
                            // A task matches when any of its top, base or original activity short
                            // names passes p_2.f against "LoginActivity".
                            val activityName = listOfNotNull(
                                task.taskInfo.topActivity?.shortClassName,
                                task.taskInfo.baseActivity?.shortClassName,
                                task.taskInfo.origActivity?.shortClassName
                            ).any { kotlin.text.p_2.f(it, "LoginActivity") }
                            if (activityName) {
                                handler.post(DispatchRunnable(startActivity, nickName, foundLoginActivity, 2))
                                // This only leaves the task loop. The outer loop keeps going until
                                // the flag's d is true.
                                break
                            }
                        }
                    }
                }
            }

            1 -> {
                val am = property1 as ActivityManager
                val handler = property2 as Handler
                val interval = StartActivity.DEFAULT_VALUE
                val startActivity = property3 as StartActivity
                val loginId = property4 as g4.u_2
                val foundLoginActivity = g4.s_2(false)
                // Same scan as taskType 0, but it hands loginId to DispatchRunnable with mode 1.
                for (i in 0 until 10) {
                    if (foundLoginActivity.d)
                        break
                    else {
                        for (task in am.appTasks) {
                            val activityName = listOfNotNull(
                                task.taskInfo.topActivity?.shortClassName,
                                task.taskInfo.baseActivity?.shortClassName,
                                task.taskInfo.origActivity?.shortClassName
                            ).any { kotlin.text.p_2.f(it, "LoginActivity") }
                            if (activityName) {
                                handler.post(DispatchRunnable(startActivity, loginId, foundLoginActivity, 1))
                                break
                            }
                        }
                        // With 10 passes at 500 ms each, the scan gives up after about 5 seconds.
                        Thread.sleep(500)
                    }
                }
            }

            2 -> {
                val workList = property1 as List<N0.i>
                // Every work item gets property2's a applied before the list is passed on to
                // N0.k_2.b.
                workList.forEach { work ->
                    work.a((property2 as V0.j_2).a)
                }
                N0.k_2.b(property3 as M0.b_2,
                    property4 as WorkDatabase, workList)
            }

            else -> {
                val transportContext = property2 as i1.i
                val callback = property3 as ScheduleCallback
                val event = property4 as i1.h_2
                val action = property1 as n1.a_2
                val logger = n1.a_2.f
                // Any exception from the backend lookup or scheduling is logged and dropped, so
                // this branch never throws out of run().
                try {
                    val backendName = transportContext.a
                    // Backends are looked up by the transport context's name, and an unregistered
                    // name gives null.
                    val backend = action.c.a(backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        IllegalArgumentException(message)
                    } else {
                        val decoratedEvent = (backend as g1.b_2).a(event)
                        (action.e as p1.k_2).k(
                            com.google.firebase.messaging.o_2(action, transportContext, decoratedEvent, 1))
                    }
                } catch (e: java.lang.Exception) {
                    logger.warning("Error scheduling event " + e.message)
                }
            }
        }
    }
}
