/*
 * Runs AlarmRefreshJob inside its own coroutineScope, so any exception from the send, the alarm or
 * the panel steps is caught here and not passed on.
 */
package app.notification

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import kotlinx.coroutines.coroutineScope

class SafeAlarmRefresh(
    private val statusViewModel: ReplyViewModel,
    private val replyViewModel: ReplyViewModel,
    private val repository: PeaceSignsApi,
    private val answerModel: NotifyAnswerModel
) {
    suspend fun invokeSuspend() {
        try {
            coroutineScope {
                AlarmRefreshJob(repository, answerModel, replyViewModel).invokeSuspend(this)
            }
        } catch (ex: Exception) {
            // On failure both view models' flags are cleared, so the isBusy guard does not block
            // later attempts.
            statusViewModel.isBusy.value = false
            replyViewModel.loading = false
        }
    }
}
