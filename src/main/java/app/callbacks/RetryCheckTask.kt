/*
 * Runs one HTTP call for a RetryActivity on the IO dispatcher, waits for it, and then picks one of
 * two callbacks on the caller's context.
 */
package app.callbacks

import jp.taltevia.peacesigns.RetryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.Request
import okhttp3.Response

// Executes the request off the main thread, then runs onSuccess for a successful response and onError otherwise.
suspend fun CoroutineScope.retryCheckTask(
    activity: RetryActivity,
    request: Request,
    onSuccess: () -> Unit,
    onError: () -> Unit,
) {
    val result: Deferred<Response?> =
        async(Dispatchers.IO) {
            try {
                val apiClient = activity.apiClient.httpClient
                apiClient.newCall(request).execute()
            } catch (_: Exception) {
                // A thrown exception becomes null, so a network failure takes the onError path
                // just as an error status does.
                null
            }
        }

    val response = result.await()
    // isSuccessful holds for status codes 200 to 299.
    if (response != null && response.isSuccessful) {
        onSuccess()
    } else {
        onError()
    }
}
