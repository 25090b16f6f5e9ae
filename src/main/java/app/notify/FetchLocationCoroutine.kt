/*
 * Fills the answer's latitude, longitude and altitude from AppHelper.awaitCurrentLocation; an
 * exception or a null location returns quietly and leaves those fields as they were.
 */
package app.notify

import app.util2.AppHelper
import jp.taltevia.peacesigns.models.NotifyAnswerModel

suspend fun fetchLocationCoroutine(answer: NotifyAnswerModel) {
    val loc = try {
        AppHelper.awaitCurrentLocation()
    } catch (_: Exception) {
        return
    }
    try {
        if (loc != null) {
            answer.latitude = loc.latitude
            answer.longitude = loc.longitude
            answer.altitude = loc.altitude
        }
    } catch (_: Exception) {
    }
}
