package app.auth

import android.location.Location
import app.util2.ApiClient
import app.util2.AppHelper
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.NotifyAnswerModel

// Sends the answer to a notification, adding the current location when it can be read.
// When nobody is logged in, the client token is cleared afterwards.
class NotifyAnswerRunnable(
    val useLocation: Boolean,
    val app: MyApplication,
    val model: NotifyAnswerModel,
    val service: PeaceSignsApi
) : Runnable {
    override fun run() {
        var location: Location? = null
        try {
            // If both activities are null, !! throws and the answer is sent without coordinates.
            val activity = app.currentActivity ?: app.lastActivity!!
            // When useLocation is false the answer is sent without coordinates.
            if (useLocation) location = AppHelper.getLastKnownLocation(activity)
        } catch (e: Exception) { }
        if (location != null) {
            model.latitude = location.latitude
            model.longitude = location.longitude
        }
        // Send errors are swallowed, so the token is still cleared afterwards.
        try {
            ApiClient.post(service.client, "/api/appservice/Notify/", model)
        } catch (e: Exception) { }
        if (app.loginResult == null) {
            service.client.token = null
        }
    }
}
