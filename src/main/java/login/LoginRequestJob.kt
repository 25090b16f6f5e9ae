/*
 * Hands the model to the login repository with two callbacks, one holding the scope and one the
 * view model, and clears the busy flag in the trailing lambda.
 */
package login

import app.callbacks.SingleArgCallback
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.CoroutineScope
import app.util2.AppLoginRepository

// Sends the login request for the given model.
class LoginRequestJob(private val loginModel: AppLoginModel, private val viewModel: LoginViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AppLoginRepository.login(loginModel,
            SingleArgCallback(6, scope), SingleArgCallback(7, viewModel)
        ) { viewModel.isBusy.value = false }
    }
}
