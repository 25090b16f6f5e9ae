/*
 * Runs scheduleAlarmCoroutine in a child scope and swallows any Exception after clearing
 * viewModel's busy flag; on success, scheduleAlarmCoroutine clears notifyViewModel's flag instead.
 */
package app.notify

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import kotlinx.coroutines.coroutineScope

suspend fun submitAnswerCoroutine(viewModel: NotifyViewModel, answer: NotifyAnswerModel, api: PeaceSignsApi, notifyViewModel: NotifyViewModel) {
    try {
        coroutineScope {
            scheduleAlarmCoroutine(this, answer, api, notifyViewModel)
        }
    } catch (_: Exception) {
        viewModel.isBusy().value = false
    }
}
