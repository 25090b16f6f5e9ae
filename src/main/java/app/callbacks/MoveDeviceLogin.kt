/*
 * Sends the device model as a JSON PUT and turns the HTTP outcome into a LoginResult or an
 * exception.
 */
package app.callbacks

import app.auth.PeaceSignsApi
import com.google.gson.Gson
import jp.taltevia.peacesigns.models.AppDeviceModel
import jp.taltevia.peacesigns.models.LoginResult

/**
 * The "log in on this device instead" choice of the auto-login dialog: moves the stored login
 * (the client's token) from the other device to this one (PUT login/device) and gives the new
 * login result. A refused login (401/403) gives a result without a security token; any other
 * status aborts the login flow, as in deviceLoginCall.
 */
internal fun moveDeviceLogin(api: PeaceSignsApi, deviceDataObj: AppDeviceModel): LoginResult {
    val httpResponse = api.client.putJson("/api/appservice/login/device", deviceDataObj)
    return if (httpResponse.isSuccessful) {
        // A null or empty body makes Gson return null, which becomes a default LoginResult rather
        // than null.
        Gson().fromJson(httpResponse.body?.string(), LoginResult::class.java) ?: LoginResult()
    } else if (httpResponse.code == 401 || httpResponse.code == 403) {
        LoginResult()
    } else {
        throw UnsupportedOperationException()
    }
}
