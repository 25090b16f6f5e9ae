/*
 * Invoked as a suspend function from the main thread: the update runs on Dispatchers.IO, and
 * isBusy is cleared back on the caller's dispatcher.
 */
package notify

import app.auth.PeaceSignsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves the edited profile (PUT /api/appservice/customer) off the main thread, then clears busy. */
class ProfileSaveJob(
    private val viewModel: ProfileEditViewModel,
    private val api: PeaceSignsApi,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val model = viewModel.profile.value
            // With no profile loaded no call is made, but busy is still cleared.
            if (model != null) {
                withContext(Dispatchers.IO) { api.updateCustomer(model) }
            }
        } finally {
            // In finally, so busy is cleared even when the update throws; the exception still goes
            // on to the caller.
            viewModel.isBusy.value = false
        }
    }
}
