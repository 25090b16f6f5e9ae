/*
 * Adapts two optional callbacks to AppsFlyer's request listener. A null callback is simply
 * skipped.
 */
package app.util2

import com.appsflyer.attribution.AppsFlyerRequestListener

/** The AppsFlyer result of AppHelper.logAnalyticsEvent, handed to its success or failure callback. */
class AnalyticsCallbackForwarder(
    private val onSuccess: Function0<*>?,
    private val onFailure: Function0<*>?
) : AppsFlyerRequestListener {
    override fun onSuccess() {
        onSuccess?.invoke()
    }

    /**
     * code and message are dropped, because the failure callback takes no arguments.
     */
    override fun onError(code: Int, message: String) {
        onFailure?.invoke()
    }
}
