/*
 * token starts empty; errorMessage stays null until a failed activation sets it, and observers
 * then show the text.
 */
package viewmodels

import androidx.lifecycle.MutableLiveData
import jp.taltevia.peacesigns.models.ViewModel

/**
 * Login state the app.callbacks lambdas fill in: the push (FCM) token (MultiCallback kind 2) and
 * the error text shown when an activation fails (ActivationCallback kind 3).
 */
class LoginViewModel : ViewModel() {
    var token: String = ""
    val errorMessage = MutableLiveData<String>()
}
