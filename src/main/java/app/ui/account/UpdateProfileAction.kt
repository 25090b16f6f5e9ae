/*
 * Sends the edited customer model with UpdateCustomerBlock on the Default dispatcher and waits for
 * it. Success copies the nickname into the login result, clears the busy flag and shows a success
 * toast. A failure clears the flag and shows a failure toast.
 */
package app.ui.account

import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.CustomerModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UpdateProfileAction (
    private val viewModel: ConfigViewModel,
    private val repository: PeaceSignsApi,
    private val model: CustomerModel,
    private val application: MyApplication,

) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val block = UpdateCustomerBlock(repository, model)
            scope.async(Dispatchers.Default, block = block).await()
            // Skipped when there is no login result.
            application.loginResult?.UserName = viewModel.nickname.value
            viewModel.isBusy().value = false
            AppUtils.showToast(scope, "更新しました")
         } catch (e: CancellationException) {
            throw e
         } catch (e: Exception) {
            viewModel.isBusy().value = false
            AppUtils.showToast(scope, "更新に失敗しました")
        }
    }
}
