/*
 * Runs urgentSendCoroutine in a child scope, which returns only after the send and its follow-up
 * finish.
 */
package app.notification

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.UrgentSendModel
import kotlinx.coroutines.coroutineScope

suspend fun urgentSendLauncher(viewModel: QuestionViewModel, target: PeaceSignsApi, model: UrgentSendModel) {
    coroutineScope {
        urgentSendCoroutine(this, viewModel, target, model)
    }
}
