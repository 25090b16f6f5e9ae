/*
 * Sends the edited configuration in the background, clears the busy flag, schedules the next alarm
 * from the returned time and shows a success or failure toast. Unlike loading, errors are
 * swallowed here.
 */
package app.callsettings

import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AlarmTimeModel
import jp.taltevia.peacesigns.models.CallConfigModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class CallConfigSaveAction(
        private val viewModel: CallSettingsViewModel,
        private val loader: PeaceSignsApi,
        private val config: CallConfigModel) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // The update runs on Dispatchers.Default and the rest resumes on the caller's
            // dispatcher, which is Main when launched from saveCallConfig.
            val updatedConfig = scope.async(Dispatchers.Default) {
                (UpdateCallConfigCoroutine(loader, config, null) as suspend CoroutineScope.() -> AlarmTimeModel?).invoke(this)
            }.await()
            viewModel.isBusy.setValue(false)
            // A null result skips alarm scheduling but still reports success.
            updatedConfig?.let {
                AppUtils.scheduleAlarm(MyApplication.appContext, it.nextTime, true)
            }
            AppUtils.showToast(scope, "更新しました")
        } catch (ex: Exception) {
            viewModel.isBusy.setValue(false)
            AppUtils.showToast(scope, "更新に失敗しました")
        }
    }
}
