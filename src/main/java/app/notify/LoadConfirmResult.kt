/*
 * Runs the confirm-result request for the notify confirm screen. If the request fails, it returns
 * the screen to an idle state before letting the error propagate.
 */
package app.notify

import app.auth.PeaceSignsApi
import app.util2.AppHelper
import app.util2.MessageBus
import kotlinx.coroutines.coroutineScope

/**
 * Wrapping in coroutineScope lets child failures of ConfirmResultJob reach the catch; the modal
 * closes, busy clears, then the exception is rethrown.
 */
suspend fun loadConfirmResult(owner: NotifyConfirmViewModel, viewModel: NotifyConfirmViewModel, api: PeaceSignsApi) {
    try {
        coroutineScope {
            confirmResultJob(owner, api)
        }
    } catch (e: Exception) {
        // 失敗した場合はモーダルを閉じてビジー状態を解除する
        AppHelper.postToBus(MessageBus.instance, owner, "DismissModal", null)
        viewModel.isBusy.value = false
        // Rethrowing leaves the failure to the launching coroutine. On success neither the modal
        // nor busy is touched here.
        throw e
    }
}
