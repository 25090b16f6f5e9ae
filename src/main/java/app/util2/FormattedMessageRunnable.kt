/*
 * Formats messageFormat with the API's current position as its single argument. It sends the
 * result, with extras and both callbacks, to AppHelper.logAnalyticsEvent. If formatting throws,
 * logAnalyticsEvent is not reached and the error is only logged.
 */
package app.util2

import app.auth.PeaceSignsApi
import android.content.Context
import android.util.Log

class FormattedMessageRunnable(
    val api: PeaceSignsApi,
    val context: Context,
    val messageFormat: String,
    val extras: Map<String, Any?>,
    val onSuccess: () -> Unit,
    val onFailure: () -> Unit,
): Runnable
{
    override fun run() {
        try {
            val messageString: String = String.format(messageFormat, api.getPosition())
            AppHelper.logAnalyticsEvent(context, messageString, extras, onSuccess, onFailure)
        } catch (e: Exception) {
            Log.d("AppsFlyer Exception", e.toString())
        }
    }
}
