/*
 * TimerTask on the alarm's Timer that silences the alarm once its time is up. It runs on the
 * Timer's own thread.
 */
package callbacks

import androidx.core.app.ServiceCompat
import jp.taltevia.peacesigns.SoundService
import java.util.Timer
import java.util.TimerTask

/**
 * Ends a ringing alarm when its minutes are up: stops the sound and vibration and cancels the
 * timer. Kind 1 (the alarm of a foreground notification) also takes the service out of the
 * foreground, removing its notification.
 */
class AlarmTimeoutTask(private val service: SoundService, private val timer: Timer, private val kind: Int) : TimerTask() {
    override fun run() {
        service.stopAlarm()
        // Cancelling a Timer from inside its own task is allowed, and this run becomes the timer's
        // last, so the alarm is stopped at most once per timer.
        timer.cancel()
        if (kind == 1) {
            // STOP_FOREGROUND_REMOVE also removes the notification, which the other kinds leave
            // untouched.
            ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
        }
    }
}
