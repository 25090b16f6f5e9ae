/*
 * Runs LoadProfileTask in a child coroutine scope, so any failure in it reaches this catch.
 */
package app.ui.account

import app.auth.PeaceSignsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class LoadProfileWrapper (
    private val repository: PeaceSignsApi,
    private val viewModel: ConfigViewModel
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val loader = LoadProfileTask(repository, viewModel)
            coroutineScope(loader)
        } catch (e: Exception) {
            viewModel.isBusy().value = false
            throw e
        }
    }
}
