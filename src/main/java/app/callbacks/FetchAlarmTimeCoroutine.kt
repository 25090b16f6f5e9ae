/*
 * Wraps one backend call as a suspend function object that a coroutine builder can run directly.
 * Each invocation builds a fresh device model holding the application's device ID and returns the
 * API's answer unchanged, including null.
 */
package app.callbacks

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AlarmTimeModel
import jp.taltevia.peacesigns.models.AppDeviceModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block AlarmSyncCoroutine runs on the default dispatcher: asks the backend for this device's
 * next alarm time (POST notify/alarm/next); null when there is none.
 */
internal class FetchAlarmTimeCoroutine(
    private val repository: PeaceSignsApi,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> AlarmTimeModel? {

    override suspend fun invoke(scope: CoroutineScope): AlarmTimeModel? =
        repository.getNextAlarm(AppDeviceModel().apply { deviceUniqueID = MyApplication.deviceId })
}
