/*
 * Sends a notify confirm from a coroutine and suspends until the POST has finished.
 */
package app.notify

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.NotifyConfirmModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun sendNotifyConfirm(
    scope: CoroutineScope,
    api: PeaceSignsApi,
    body: NotifyConfirmModel
) {
    // Runs the POST on the IO dispatcher; await rethrows its failure, and its Boolean result is
    // discarded.
    scope.async(Dispatchers.IO) {
        // The child is started in the given scope, so its failure also fails that scope's job
        // under structured concurrency.
        postNotifyConfirm(api, body)
    }.await()
}
