/*
 * Runs notifyTitleCoroutine in a child scope, clearing the view model's busy flag and rethrowing
 * on any exception.
 */
package app.notification

import app.auth.PeaceSignsApi
import kotlinx.coroutines.coroutineScope

suspend fun notifyLauncher(client: PeaceSignsApi, viewModel: ReplyViewModel, source: ReplyViewModel) = try {
    coroutineScope { notifyTitleCoroutine(this, client, viewModel, source) }
} catch (e:Exception) {
    viewModel.isBusy().value = false
    throw e
}
