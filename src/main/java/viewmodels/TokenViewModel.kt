/*
 * token stays empty until the callback stores it.
 */
package viewmodels

import jp.taltevia.peacesigns.models.ViewModel

/** Keeps the device's push (FCM) token once the token task succeeds (app.callbacks.MultiCallback kind 1). */
class TokenViewModel : ViewModel() {
    var token: String = ""
}
