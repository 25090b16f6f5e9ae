/*
 * Fills the answer with location data, sends it through SendAnswerCoroutine, schedules an alarm at
 * the returned nextTime when a response arrives, then increments the count and clears the busy
 * flag.
 */
package app.notify

import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import jp.taltevia.peacesigns.models.AlarmTimeModel
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

suspend fun scheduleAlarmCoroutine(scope: CoroutineScope, answer: NotifyAnswerModel, api: PeaceSignsApi, notifyViewModel: NotifyViewModel) {
    // Awaited before sending, so the answer already carries whatever coordinates were found.
    scope.async(Dispatchers.Default) { fetchLocationCoroutine(answer) }.await()
    val response = scope.async(Dispatchers.Default) { (SendAnswerCoroutine(api, answer, null) as suspend CoroutineScope.() -> AlarmTimeModel?).invoke(this) }.await()
    // A null response skips the alarm, but the count still increments.
    response?.apply {
        (MyApplication.appContext as MyApplication).run {
            AppUtils.scheduleAlarm(this, nextTime, true)
        }
    }
    notifyViewModel.incrementCount()
    notifyViewModel.isBusy().value = false
}
