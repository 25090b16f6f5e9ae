/*
 * Runnable that records the time of the last location check and then sends the location, both on
 * the thread it runs on.
 */
package app.util2

import app.callbacks.PayloadRunnable
import jp.taltevia.peacesigns.MyApplication

/**
 * The location job AppHelper.startLocationJobIfDue starts on its own thread: it records now (epoch
 * seconds) as the last check, which the 300-second throttle reads, then sends the current
 * location to the server (PayloadRunnable mode 5).
 */
class LocationReportRunnable(private val app: MyApplication, private val now: Long) : Runnable {
    override fun run() {
        // The time is set before the send, so a send that fails still counts toward the throttle.
        AppHelper.lastLocationCheckTime = now
        PayloadRunnable(5, app).run()
    }
}
