/*
 * Posts a coupon code to the coupon endpoint and returns the response body as text, minus JSON
 * string quotes, or null when the call fails or has no body.
 */
package app.billing

import app.auth.PeaceSignsApi
import app.util2.ApiClient
import jp.taltevia.peacesigns.models.AuthenticCodeModel
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.redeemCoupon(api: PeaceSignsApi, authenticCode: String): String? {
        val body = AuthenticCodeModel().apply { this.authenticCode = authenticCode }
        val resp = ApiClient.post(api.client, "/api/appservice/Coupon/1", body)
        var ret: String? = null
        if (resp.isSuccessful) {
            val b = resp.body
            if (b != null) {
                ret = b.bytes().decodeToString()
            }
            // Strip the surrounding quotes of a JSON string response
            if (ret != null && ret.isNotEmpty() && ret[0] == '"') {
                // Only a leading quote is required: "abc" and "abc both become abc, and a lone "
                // becomes an empty string.
                ret = if (ret.length > 1 && ret[ret.length - 1] == '"') ret.substring(1, ret.length - 1) else ret.substring(1)
            }
        }
        return ret
}
