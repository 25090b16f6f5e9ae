package app.callbacks

import jp.taltevia.peacesigns.RetryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

// Executes the request off the main thread, then runs onSuccess for a successful response and onError otherwise.
suspend fun CoroutineScope.retryCheckTask(
    activity: RetryActivity,
    request: B4.w_2,
    onSuccess: () -> Unit,
    onError: () -> Unit,
) {
    val result: Deferred<B4.z_2?> =
        async(Dispatchers.IO) {
            try {
                val apiClient = activity.apiClient.httpClient
                // Any exception from building or running the call becomes null, which routes to
                // onError.
                F4.h_2(apiClient, request).d()
            } catch (_: Exception) {
                null
            }
        }

    val response = result.await()
    // onSuccess runs only for a non-null response whose b() returns true.
    if (response != null && response.b()) {
        onSuccess()
    } else {
        onError()
    }
}
