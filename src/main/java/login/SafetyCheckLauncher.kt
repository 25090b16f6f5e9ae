/*
 * Fetches the safety-check flag on Dispatchers.IO, stores it in hasCallTime and clears isBusy. Any
 * Exception also clears isBusy and leaves hasCallTime unchanged.
 */
package login

import app.auth.PeaceSignsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun launchSafetyCheck(repository: PeaceSignsApi, viewModel: RegistrationViewModel): Unit {
    try {
        coroutineScope {
            val deferred = async(Dispatchers.IO) { fetchSafetyCheck(repository) }
            viewModel.hasCallTime.setValue(deferred.await())
            viewModel.isBusy.value = false
        }
    } catch (exception: Exception) {
        viewModel.isBusy.value = false
    }
}
