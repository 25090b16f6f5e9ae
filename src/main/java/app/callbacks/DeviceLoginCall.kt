/*
 * Posts the device model as JSON to the device-login endpoint and maps the reply: a success body
 * is parsed with Gson, while 401 or 403 give a LoginResult marked invalid.
 */
package app.callbacks

import app.auth.PeaceSignsApi
import com.google.gson.Gson
import jp.taltevia.peacesigns.models.AppDeviceModel
import jp.taltevia.peacesigns.models.LoginResult

internal fun deviceLoginCall(
    api: PeaceSignsApi,
    deviceDataObj: AppDeviceModel): LoginResult? {

    val httpResponse = api.client.postJson(
        "/api/appservice/login/device", deviceDataObj)

    return if (httpResponse.isSuccessful) {
        Gson().fromJson(
            httpResponse.body?.string(),
            LoginResult::class.java
        ) as LoginResult?
    }
    else if (httpResponse.code == 401 || httpResponse.code == 403) {
        LoginResult().also {
            it.isValid = false
        }
    }
    else {
        // Every other status throws to the caller.
        throw UnsupportedOperationException()
    }
}
