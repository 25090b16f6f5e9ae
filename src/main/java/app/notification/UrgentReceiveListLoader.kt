/*
 * Fetches received urgent items on Dispatchers.Default and waits for them. It then clears busy and
 * publishes the array to ReceiveViewModel, setting loading from whether it is empty.
 */
package app.notification

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.UrgentReceiveModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UrgentReceiveListLoader(
    private val viewModel: ReceiveViewModel,
    private val repository: PeaceSignsApi
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        try {
            val array =
                scope.async(Dispatchers.Default) {
                    (FetchUrgentReceiveCoroutine(repository, null) as suspend CoroutineScope.() -> Any?).invoke(this)
                }.await() as Array<UrgentReceiveModel>
            viewModel.isBusy.value = false
            // For example, three items set loading to true and zero items set it to false.
            viewModel.loading.value = array.isNotEmpty()

            viewModel.receiveData.value = array
        } catch (ex: Exception) {
            viewModel.isBusy.value = false
            // A failed fetch or cast still clears busy, then the exception is rethrown to the
            // caller.
            throw ex
        }
    }
}
