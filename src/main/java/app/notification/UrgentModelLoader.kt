/*
 * Fetches one urgent item on Dispatchers.Default, passing the detail view model along, and waits
 * for it. It then clears busy and publishes the result to the urgent LiveData.
 */
package app.notification

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.UrgentModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UrgentModelLoader(
    private val repository: PeaceSignsApi,
    private val viewModel: UrgentDetailViewModel
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        try {
            val model =
                scope.async(Dispatchers.Default) {
                    (FetchUrgentCoroutine(repository, viewModel, null) as suspend CoroutineScope.() -> Any?).invoke(this)
                }.await() as UrgentModel?
            viewModel.isBusy.value = false
            // NOTE 書き込み
            viewModel.urgent.value = model

        } catch (ex: Exception) {
            // Busy is cleared on failure too, then the exception goes back to the caller.
            viewModel.isBusy.value = false
            throw ex
        }
    }
}
