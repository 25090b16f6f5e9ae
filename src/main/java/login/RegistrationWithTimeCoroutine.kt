package login

import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.RegistrationWithTimeModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope

class RegistrationWithTimeCoroutine(
    private val viewModel: RegistrationViewModel,
    private val repository: PeaceSignsApi,
    private val model: RegistrationWithTimeModel
) {
    /**
     * A cancellation is passed on. Any other exception from the flow is caught here: the busy flag
     * is reset, so the screen is unblocked, and the error alert is shown.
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
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            viewModel.isBusy.value = false
            AppUtils.showAlert(viewModel, "エラーが発生しました。\n" +
                "もう一度実行してください。") {
            }
        }
    }
}
