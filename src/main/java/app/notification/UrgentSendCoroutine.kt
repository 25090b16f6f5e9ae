/*
 * The urgent message is sent on the Default dispatcher. On success, the busy flag is cleared, sent
 * is marked and page 2 is requested. On failure, the busy flag is cleared and a toast reports that
 * the message could not be sent.
 */
package app.notification

import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.UrgentSendModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun urgentSendCoroutine(scope: CoroutineScope, viewModel: QuestionViewModel, target: PeaceSignsApi, model: UrgentSendModel) {
    try {
        scope.async(Dispatchers.Default) {
            target.sendUrgent(model)
        }.await()
        viewModel.isBusy().value = false
        viewModel.sent = true
        viewModel.setPage(2)
    } catch (e:Exception) {
        viewModel.isBusy().value = false
        AppUtils.showToast(scope, "メッセージは送信できませんでした")
    }
}
