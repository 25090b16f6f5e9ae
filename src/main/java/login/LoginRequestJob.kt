package login

import app.callbacks.ActionLambda
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.CoroutineScope
import util.Repositories

// Sends the login request for the given model.
class LoginRequestJob(private val loginModel: AppLoginModel, private val viewModel: LoginViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The trailing lambda passes false to isBusy().k, balancing the true set in login().
        Repositories.loginRepository.login(loginModel,
            ActionLambda(6, scope), ActionLambda(7, viewModel)
        ) { viewModel.isBusy.value = false }
    }
}
