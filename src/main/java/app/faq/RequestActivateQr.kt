/*
 * Requests an invite QR for one customer by POSTing a JSON ActivateRequestModel that holds the
 * customer's ID. The reply status decides the result: 200 parses the body into an
 * ActivateRequestResultModel and 204 returns null. A 401 throws with the body text, and any other
 * status throws too. Every exception is logged and rethrown.
 */
package app.faq

import android.util.Log
import app.auth.PeaceSignsApi
import app.util2.ApiClient
import jp.taltevia.peacesigns.models.ActivateRequestModel
import jp.taltevia.peacesigns.models.ActivateRequestResultModel
import jp.taltevia.peacesigns.models.ContractModel
import okhttp3.Response

suspend fun requestActivateQr(repository: PeaceSignsApi, customerData: ContractModel.Customer) : Any? {
    val activateRequestModel = ActivateRequestModel();
    activateRequestModel.targetCustomerID = customerData.customerID;

    try {
        val response: Response = ApiClient.postJson(
            repository.client,
            "/api/appservice/invite/qr",
            activateRequestModel
        )
        when (response.code) {
            200 -> {
                // The whole body is read, decoded as text and parsed by the Gson instance returned
                // from ApiClient.gson().
                return ApiClient.gson().fromJson(
                    response.body?.bytes()?.decodeToString(),
                    ActivateRequestResultModel::class.java
                );
            }

            204 -> {
                response.close()
                return null;
            }

            401 -> {
                throw IllegalAccessException(response.body?.bytes()?.decodeToString());
            }

            else -> {
                response.close()
                throw UnsupportedOperationException();
            }
        }
    } catch (e: Exception) {
        Log.d(e.message, e.toString());
        throw e;
    }
}
