/*
 * Fetches the customer record by running LoadCustomerBlock on the Default dispatcher and waiting
 * for it. It then copies the nickname, first mail address and notification flag into the view
 * model and clears the busy flag.
 */
package app.ui.account

import app.auth.PeaceSignsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class LoadProfileTask (
    private val repository: PeaceSignsApi,
    private val viewModel: ConfigViewModel
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val block = LoadCustomerBlock(repository)
        val model = scope.async(Dispatchers.Default, block = block).await()
        viewModel.nickname.value = model.nickName
        viewModel.mailAddress.value = model.mailAddress1
        // Notifications count as enabled only when notifyType is exactly 3.
        viewModel.notifyEnabled.value = model.notifyType == 3
        viewModel.run {
            this.isBusy().value = false
        }
    }
}
