package app.notify

import app.auth.PeaceSignsApi
import app.util2.AppHelper
import app.util2.MessageBus
import o4.B_2
import o4.K_2
import o4.z_2

internal suspend fun loadAnswersCoroutine(scope: z_2, notifyViewModel: NotifyViewModel, api: PeaceSignsApi) {
    val notify = B_2.c(scope, K_2.a) { fetchNotifyCoroutine(api, notifyViewModel) }.s()
    notifyViewModel.notifyLiveData.value = notify
    // Answers of type 2 feed the status and type 0 feed busy. Other types are ignored, and a
    // missing list gives null for both.
    val statusAnswer = notify!!.answers?.filter { it.answerType == 2 }?.let { T3.z_2.A(it) }
    notifyViewModel.statusLiveData.value = statusAnswer
    val busyAnswer = notify.answers?.filter { it.answerType == 0 }?.let { T3.z_2.A(it) }
    notifyViewModel.busyLiveData.value = busyAnswer
    AppHelper.postToBus(
        type = MessageBus.main,
        scope = scope,
        cmd = "AppTitle",
        src = notify.questionName
    )
    // Busy clears only after both LiveData values and the title have been posted.
    notifyViewModel.isBusy().value = false
}
