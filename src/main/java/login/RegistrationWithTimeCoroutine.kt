package login

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.RegistrationWithTimeModel
import kotlinx.coroutines.coroutineScope

class RegistrationWithTimeCoroutine(
    private val viewModel: RegistrationViewModel,
    private val repository: PeaceSignsApi,
    private val model: RegistrationWithTimeModel
) {
    /**
     * Any exception from the flow is caught here and only the busy flag is reset, so the screen is
     * unblocked without any message.
     */
    suspend operator fun invoke() {
        try {
            coroutineScope {
                loginFlow(
                    viewModel,
                    repository,
                    model
                )
            }
        } catch (ex: Exception) {
            viewModel.isBusy.value = false
        }
    }
}
