/*
 * Loads the call configuration in the background and copies each field into
 * CallSettingsViewModel's LiveData. The busy flag is cleared on both success and failure, and
 * failures are rethrown to the launching coroutine.
 */
package app.callsettings

import androidx.lifecycle.MutableLiveData
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.CallConfigModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class CallConfigLoadAction(private val viewModel: CallSettingsViewModel, private val loader: PeaceSignsApi) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val config = scope.async(Dispatchers.Default) {
                (FetchCallConfigCoroutine(loader, null) as suspend CoroutineScope.() -> CallConfigModel).invoke(this)
            }.await()
            config.let {
                viewModel.id = config.id
                viewModel.callTime.value = config.callTime
                viewModel.ignoreDays.value = config.ignoreDays.toInt()
                viewModel.ignoreStartDate.value = config.ignoreStartDate
                viewModel.ignoreEndDate.value = config.ignoreEndDate
                // Any nonzero ignoreType turns the ignore switch on, and the raw type is kept
                // separately in ignoreType.
                viewModel.isIgnoreEnabled.value = config.ignoreType != 0.toShort()
                viewModel.ignoreType.value = config.ignoreType
                // A callTimeType of 1 selects per-weekday times, and isEnabled mirrors this as a
                // plain Boolean.
                viewModel.isOneTimeType.value = config.callTimeType == 1.toShort()
                viewModel.isEnabled = viewModel.isOneTimeType.value!!
                // A null callTimes keeps the current seven-slot array; otherwise each time is
                // wrapped in a fresh LiveData.
                config.callTimes?.let {
                    viewModel.callTimes.value = it.map { MutableLiveData(it) }.toTypedArray()
                }
                viewModel.isBusy.setValue(false)
            }
        } catch (ex: Exception) {
            viewModel.isBusy.setValue(false)
            throw ex
        }
    }
}
