/*
 * Fetches the notify record on Dispatchers.Default, then publishes it along with its first type 2
 * answer as status and its first type 0 answer as busy, posts its questionName as the AppTitle
 * message and clears the busy flag.
 */
package app.notify

import app.auth.PeaceSignsApi
import app.util2.AppHelper
import app.util2.MessageBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun loadAnswersCoroutine(scope: CoroutineScope, notifyViewModel: NotifyViewModel, api: PeaceSignsApi) {
    val notify = scope.async(Dispatchers.Default) { fetchNotifyCoroutine(api, notifyViewModel) }.await()
    notifyViewModel.notifyLiveData.value = notify
    // A null fetch result throws here, after notifyLiveData has already been set to null.
    val statusAnswer = notify!!.answers?.filter { it.answerType == 2.toShort() }?.firstOrNull()
    notifyViewModel.statusLiveData.value = statusAnswer
    val busyAnswer = notify.answers?.filter { it.answerType == 0.toShort() }?.firstOrNull()
    notifyViewModel.busyLiveData.value = busyAnswer
    AppHelper.postToBus(
        type = MessageBus.main,
        scope = scope,
        cmd = "AppTitle",
        src = notify.questionName
    )
    notifyViewModel.isBusy().value = false
}
