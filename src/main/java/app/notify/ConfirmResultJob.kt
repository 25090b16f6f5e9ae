/*
 * Fetches a confirmation result on the Default dispatcher, copies its fields into the view model,
 * then clears the busy flag.
 */
package app.notify

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.ConfirmResultModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 確認結果を取得してViewModelに反映する
 */
suspend fun CoroutineScope.confirmResultJob(viewModel: NotifyConfirmViewModel, api: PeaceSignsApi) {
    // The awaited value is cast to ConfirmResultModel; any other result type throws here.
    val result = async(Dispatchers.Default, block = FetchConfirmCoroutine(api, null) as suspend CoroutineScope.() -> Any?).await() as ConfirmResultModel

    viewModel.status.value = result.answerType
    viewModel.message.value = result.title
    viewModel.title.value = result.body
    viewModel.result = result;

    // 通信終了
    viewModel.isBusy().value = false

    return
}
