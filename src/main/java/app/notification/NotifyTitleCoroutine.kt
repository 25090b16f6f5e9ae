/*
 * Loads a NotifyModel on the Default dispatcher and either shows it as the title or navigates back
 * when nothing came back. The busy flag is cleared on both paths, and NotifyLauncher clears it
 * when an exception escapes.
 */
package app.notification

import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.util2.MessageBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import jp.taltevia.peacesigns.models.NotifyModel

suspend fun notifyTitleCoroutine(scope: CoroutineScope, client: PeaceSignsApi, viewModel: ReplyViewModel, source: ReplyViewModel) {
    val model = scope.async(Dispatchers.Default) {
        (FetchNotifyCoroutine(client, viewModel, null) as suspend CoroutineScope.() -> NotifyModel?).invoke(this)
    }.await()
    // A null result is treated as nothing to show, so the screen is left through source rather
    // than left empty.
    if (model == null) {
        viewModel.isBusy().value = false
        AppUtils.navigateBack(source)
    } else {
        viewModel.liveData.value = model
        // The question name is posted on the message bus under the "AppTitle" key for whoever
        // shows the title.
        MessageBus.postToBus(source, "AppTitle", model.questionName)
        viewModel.isBusy().value = false
    }
}
