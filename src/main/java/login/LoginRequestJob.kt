package login

import app.callbacks.LoadUrgentCoroutine
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.CoroutineScope
import app.util2.AppLoginRepository

// Sends the login request for the given model.
class LoginRequestJob(private val loginModel: AppLoginModel, private val viewModel: LoginViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The trailing lambda passes false to isBusy().k, balancing the true set in login().
        AppLoginRepository.login(loginModel,
            LoadUrgentCoroutine(6, scope), LoadUrgentCoroutine(7, viewModel)
        ) { viewModel.isBusy.value = false }
    }
}
