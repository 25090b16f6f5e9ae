package app.notify

import app.auth.PeaceSignsApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.TimeoutException

suspend fun loadDataCoroutine(viewModel: NotifyViewModel, notifyViewModel: NotifyViewModel, api: PeaceSignsApi) {
    try {
        coroutineScope {
            loadAnswersCoroutine(this, notifyViewModel, api)
        }
    } catch (e: IllegalAccessException) {
        // IllegalAccessException and cancellation pass through unchanged. Every other failure
        // becomes a timeout.
        throw e
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        // any other failure is reported as a timeout
        throw TimeoutException()
    } finally {
        // Busy on viewModel clears whether loading succeeded or failed.
        viewModel.isBusy().value = false
    }
}
