package app.notify

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import o4.B_2

suspend fun submitAnswerCoroutine(viewModel: NotifyViewModel, answer: NotifyAnswerModel, api: PeaceSignsApi, notifyViewModel: NotifyViewModel) {
    try {
        B_2.d {
            scheduleAlarmCoroutine(this, answer, api, notifyViewModel)
        }
    } catch (_: Exception) {
        // On failure only busy is cleared. The error is not rethrown and the count is unchanged.
        viewModel.isBusy().value = false
    }
}
