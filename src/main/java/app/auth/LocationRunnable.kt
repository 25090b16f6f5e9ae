/*
 * Runs once per fired alarm. The location lookup and the server query happen on the calling
 * thread. Only the query's result crosses to the handler's thread, wrapped in an object reference.
 */
package app.auth

import android.os.Handler
import android.util.Log
import app.callbacks.DispatchRunnable
import app.util2.AppHelper
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AlarmQueryModel
import jp.taltevia.peacesigns.models.AppDeviceLocationModel
import jp.taltevia.peacesigns.services.AlarmReceiver
import kotlin.jvm.internal.Ref

/**
 * The work of a fired safety-check alarm, off the main thread: adds the device's location (when
 * it can be had) to the model, asks the server what the alarm is (notify/alarm/query) and hands
 * the answer to the main thread (DispatchRunnable mode 3), which sets the next alarm and rings.
 * reboot tells that the login was restored from the stored one; firedAt is when the alarm fired.
 */
class LocationRunnable(
    private val app: MyApplication,
    private val model: AppDeviceLocationModel,
    private val api: PeaceSignsApi,
    private val reboot: Boolean,
    private val firedAt: Long,
    private val handler: Handler,
    private val receiver: AlarmReceiver
) : Runnable {
    override fun run() {
        try {
            val location = AppHelper.getLastKnownLocation(app)
            // Without a known location, the model keeps whatever coordinates it already holds, and
            // the query still runs.
            if (location != null) {
                model.latitude = location.latitude
                model.longitude = location.longitude
            }
            val result = api.queryAlarm(model)
            // A null answer posts nothing, so no dispatch happens for this alarm.
            if (result != null) {
                val ref = Ref.ObjectRef<AlarmQueryModel>()
                ref.element = result
                handler.post(DispatchRunnable(receiver, app, ref, 3))
            }
        } catch (e: Exception) {
            // An Exception from the lookup or the query is only logged at debug level, and nothing
            // is posted.
            Log.d("Debug", e.toString())
        }
    }
}
