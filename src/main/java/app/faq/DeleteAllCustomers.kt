/*
 * Sends a DELETE for every customer to the app service and returns true on any 2xx reply; every
 * failure is logged and rethrown.
 */
package app.faq

import android.util.Log
import app.auth.PeaceSignsApi
import okhttp3.Request
import okhttp3.Response

suspend fun deleteAllCustomers(api: PeaceSignsApi): Boolean {
    try {
        val path = "api/appservice/customer/all";
        val request: Request.Builder = api.client.createRequest(path);
        request.method("DELETE", null)
        val executable: Request = request.build()
        val response: Response = api.client.execute(api.client.client, executable, false, false)
        if (!response.isSuccessful) {
            when (response.code) {
                401 -> {
                    // On a 401 the response body text becomes the exception message; bytes() reads
                    // the whole body.
                    throw IllegalAccessException(response.body?.bytes()?.decodeToString());
                }

                else -> {
                    response.close()
                    throw UnsupportedOperationException();
                }
            }
        }
        response.close()
        return true;
    } catch (e: Exception) {
        // Every exception is logged at debug level and rethrown unchanged, including the two
        // thrown above; the message serves as the log tag.
        Log.d(e.message, e.toString());
        throw e;
    }
}
