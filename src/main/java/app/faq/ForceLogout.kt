/*
 * Asks the server to force-log-out one customer of the current contract by sending an empty POST.
 * The path is built from the contract ID in the view model and the customer's ID. A 401 or any
 * other non-2xx reply throws, and every failure is logged and rethrown to the caller.
 */
package app.faq

import android.util.Log
import app.auth.PeaceSignsApi
import app.util2.ApiClient
import jp.taltevia.peacesigns.models.ContractModel
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

suspend fun forceLogout(repository: PeaceSignsApi, viewModel: ContractViewModel, customer: ContractModel.Customer) {
    // The contract ID set by loadContract; null throws before any request is sent.
    val contractId: Int = viewModel.contractId.value!!.toInt();
    val customerId: Int = customer.customerID;
    try {
        // For example, contract 12 and customer 7 give /api/appservice/logout/force/12/7.
        val path = "/api/appservice/logout/force/" + contractId + "/" + customerId;
        val request: Request.Builder = repository.client.createRequest(path);
        // The body is empty but still present, because OkHttp rejects a POST that has no request
        // body.
        request.method("POST", "".toRequestBody(ApiClient.MEDIA_TYPE));
        val executable: Request = request.build()
        val response: Response = repository.client.execute(repository.client.client, executable, false, false)
        if (!response.isSuccessful) {
            when (response.code) {
                401 -> {
                    throw IllegalAccessException(response.body?.bytes()?.decodeToString());
                }

                else -> {
                    response.close()
                    throw UnsupportedOperationException();
                }
            }
        }
        response.close()
    } catch (e: Exception) {
        Log.d(e.message, e.toString());
        throw e;
    }
}
