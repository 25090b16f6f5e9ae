/*
 * Calls fetchAlarmTime and then AppUtils.scheduleAlarm in sequence on whatever thread runs it; the
 * fetch is a blocking network call, so it must stay off the main thread.
 */
package login

import android.util.Log
import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication

/**
 * Started on its own thread right after a first login (kind 0 from an invite, 1 from a login ID):
 * asks the server for the device's next safety-check alarm and sets it when there is one. Failures
 * are only logged.
 */
class NextAlarmRunnable(private val api: PeaceSignsApi, private val kind: Int) : Runnable {
    override fun run() {
        try {
            val alarm = fetchAlarmTime(api)
            // When the server returns no alarm, nothing is scheduled and any alarm already set is
            // left as it is.
            if (alarm != null) {
                AppUtils.scheduleAlarm(MyApplication.appContext, alarm.nextTime, true)
            }
        } catch (e: Exception) {
            // Any failure, from the fetch or from the scheduling, ends the run with only a debug
            // log; no retry follows.
            Log.d("Debug", e.toString())
        }
    }
}
