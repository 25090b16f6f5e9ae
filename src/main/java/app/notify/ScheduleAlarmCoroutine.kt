package app.notify

import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import o4.B_2
import o4.K_2
import o4.z_2

suspend fun scheduleAlarmCoroutine(scope: z_2, answer: NotifyAnswerModel, api: PeaceSignsApi, notifyViewModel: NotifyViewModel) {
    // The location is attached before sending, so a found position goes out with the answer.
    B_2.c(scope, K_2.a) { fetchLocationCoroutine(answer) }.s()
    val response = B_2.c(scope, K_2.a) { sendAnswerCoroutine(api, answer) }.s()
    response?.apply {
        (BindingAdapters.currentApplication() as MyApplication).run {
            AppUtils.scheduleAlarm(this, nextTime, true)
        }
    }
    // The count increments even when no response came back. An alarm is set only from a response's
    // nextTime.
    notifyViewModel.incrementCount()
    notifyViewModel.isBusy().value = false
}
