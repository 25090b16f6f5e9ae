/*
 * Fetches app URLs on a background dispatcher and uses the outcome only to clear MainViewModel's
 * busy flag. The flag is also cleared on failure before the exception is rethrown.
 */
package app.callsettings

import app.auth.PeaceSignsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class AppUrlLoadAction(private val viewModel: MainViewModel, private val loader: PeaceSignsApi) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val urls = scope.async(Dispatchers.Default) {
                (FetchAppUrlCoroutine(loader, null) as suspend CoroutineScope.() -> Any?).invoke(this)
            }.await()
            // let runs even for a null result, so busy is cleared on every successful return.
            urls.let { viewModel.isBusy.setValue(false) }
        } catch (ex: Exception) {
            viewModel.isBusy.setValue(false)
            throw ex
        }
    }
}
