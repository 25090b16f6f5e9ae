/*
 * Fetches the urgent list on Dispatchers.Default and waits for it. It then publishes the list to
 * UrgentListViewModel's LiveData on the caller's dispatcher.
 */
package app.notification

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.UrgentModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UrgentListLoader(
    private val viewModel: UrgentListViewModel,
    private val repository: PeaceSignsApi
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        try {
            val array =
                scope.async(Dispatchers.Default) {
                    (FetchUrgentListCoroutine(repository, null) as suspend CoroutineScope.() -> Any?).invoke(this)
                }.await() as Array<UrgentModel>
            viewModel.isBusy.value = false
            // isPosted is true only when at least one entry came back; an empty array still clears
            // busy and is published.
            viewModel.isPosted.value = array.isNotEmpty()
            viewModel.notifyData.value = array

        } catch (ex: Exception) {
            // A failed fetch or cast still clears busy before the exception is rethrown.
            viewModel.isBusy.value = false
            throw ex
        }
    }
}
