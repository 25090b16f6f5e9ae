/*
 * Sends the notify answer on a background dispatcher and waits for it. If a time comes back, it
 * reschedules the alarm from that time, then clears the busy flag and switches the answer panels.
 */
package app.notification

import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AlarmTimeModel
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import jp.taltevia.peacesigns.R

class AlarmRefreshJob(
    private val repository: PeaceSignsApi,
    private val answerModel: NotifyAnswerModel,
    private val viewModel: ReplyViewModel
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        // await rethrows any failure of the send, so the steps below are skipped and the exception
        // reaches the caller.
        val timeModel = scope.async(Dispatchers.Default) {
            (SendNotifyAnswerCoroutine(repository, answerModel, null) as suspend CoroutineScope.() -> Any?).invoke(this)
        }.await() as AlarmTimeModel?
        timeModel?.let {
            AppUtils.scheduleAlarm(MyApplication.appContext as MyApplication, it.nextTime, true)
        }
        viewModel.isBusy.value = false
        AppUtils.slideInOut(R.id.urgent_answer_panel, R.id.urgent_answer_sent, scope)
    }
}
