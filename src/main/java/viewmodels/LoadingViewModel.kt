/*
 * token starts empty and is the only value kept beyond the inherited busy flag.
 */
package viewmodels

import jp.taltevia.peacesigns.models.ViewModel

/**
 * Keeps the device's push (FCM) token; busy while the token is fetched and cleared when it arrives
 * (app.callbacks.MultiCallback kind 3).
 */
class LoadingViewModel : ViewModel() {
    var token: String = ""
}
