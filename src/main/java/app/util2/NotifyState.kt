package app.util2

import app.callbacks.DispatchRunnable2
import jp.taltevia.peacesigns.MyApplication

/**
 * The location job AppHelper.startLocationJobIfDue starts on its own thread: it records now (epoch
 * seconds) as the last check, which the 300-second throttle reads, then sends the current
 * location to the server (DispatchRunnable2 mode 5).
 */
class NotifyState(private val app: MyApplication, private val now: Long) : Runnable {
    override fun run() {
        AppHelper.lastLocationCheckTime = now
        DispatchRunnable2(5, app).run()
    }
}
