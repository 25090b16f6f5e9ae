package app.notify

import app.auth.PeaceSignsApi as AppServiceApi
import jp.taltevia.peacesigns.models.NotifyConfirmModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun ConfirmNotifyCoroutine(
    owner: CoroutineScope,
    binding: AppServiceApi,
    body: NotifyConfirmModel
) {
    // Runs the POST on the IO dispatcher; await rethrows its failure, and its Boolean result is
    // discarded.
    owner.async(Dispatchers.IO) {
        ConfirmNotifyCall(binding, body)
    }.await()
}
