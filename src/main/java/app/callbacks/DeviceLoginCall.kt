package app.callbacks

import app.auth.PeaceSignsApi
import app.util2.ApiClient
import jp.taltevia.peacesigns.models.AppDeviceModel
import jp.taltevia.peacesigns.models.LoginResult

internal fun deviceLoginCall(
    api: PeaceSignsApi,
    deviceDataObj: AppDeviceModel): LoginResult? {

    val httpResponse = ApiClient.post(
        api.client, "/api/appservice/login/device", deviceDataObj)

    // A successful response is parsed into LoginResult from the body. With no body, null is passed
    // to the parser.
    return if (httpResponse.b()) {
        q3.l_2().b(
            LoginResult::class.java,
            httpResponse.q?.let { d4.q_2.c(it.b()) }
        ) as LoginResult?
    }
    else if (httpResponse.n == 401 || httpResponse.n == 403) {
        LoginResult().also {
            it.isValid = false
        }
    }
    else {
        // Any other status aborts the login flow.
        throw UnsupportedOperationException()
    }
}
