/*
 * Sends the confirm of the current urgent answer for HomeViewModel and reports the outcome with a
 * toast. A non-200 reply is turned into an exception, so it takes the same catch path as network
 * errors and a missing urgent answer. Busy is cleared in finally whatever happens.
 */
package app.notify

import android.util.Log
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.util2.ApiClient
import jp.taltevia.peacesigns.models.NotifyConfirmModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * HomeViewModel用
 */
suspend fun sendUrgentConfirm(viewModel: HomeViewModel, api: PeaceSignsApi) {
    try {
        // The post runs on Default and is awaited first, so the LiveData writes below happen
        // afterwards on the caller's dispatcher.
        coroutineScope {
            // The awaited Boolean is the 200 check from the post. False throws inside the scope,
            // so the success lines below never run.
            if (!async(Dispatchers.Default) {
                // Status update
                val postModel = NotifyConfirmModel()
                // Throws when urgentReceive is null; the catch below then ends the job with busy
                // cleared and a failure toast, as a non-200 reply does.
                postModel.notifyID = viewModel.urgentReceive.value!!.notifyID
                val result = ApiClient.post(api.client, "/api/appservice/Notify/Confirm/", postModel);

                return@async result.code == 200;
            }.await()) throw IllegalStateException("confirm failed")

            // 送信済みオン
            viewModel.sendDone.value = true
            // 送信完了
            AppUtils.showToast(this, "送信しました")
        }
    } catch (ex: Exception) {
        Log.d("DEBUG", "");
        // Every exception ends here with the failure toast, including the IllegalStateException
        // above. sendDone keeps whatever value it had.
        AppUtils.showToast(viewModel, "送信できませんでした")
    } finally {
        // ローディング終了
        viewModel.isBusy().value = false
    }
}
