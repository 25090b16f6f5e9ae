/*
 * Posts the login model to the invite-login endpoint and turns the HTTP reply into a LoginResult
 * or an exception. Success bodies are parsed with Gson, 401 becomes IllegalAccessException
 * carrying the body text, 406 becomes CertificateExpiredException, and any other failing code
 * becomes UnsupportedOperationException. Both the request stage and the parsing stage log and
 * rethrow.
 */
package login

import android.util.Log
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.LoginResult
import com.google.gson.Gson
import java.security.cert.CertificateExpiredException

class InviteLoginCoroutine(
    private val repository: PeaceSignsApi,
    private val loginModel: AppLoginModel
) {
    suspend operator fun invoke(): LoginResult? {
        Log.d("aa", "RegistrationCustomerFromInvite")
        val result: okhttp3.Response
        val successful: Boolean
        try {
            result = repository.client.post(
                "/api/appservice/login/invite",
                loginModel
            )
            successful = result.isSuccessful
        } catch (ex: Exception) {
            Log.d(ex.message, ex.toString())
            throw ex
        }
        val body = result.body
        try {
            if (successful) {
                // A missing body passes null to Gson, which then returns null, so the result can
                // be null even on success.
                return Gson().fromJson(
                    body?.let { it.charStream().readText() },
                    LoginResult::class.java
                )
            }
            // Only 401 and 406 get their own exceptions, and every other non-success code falls
            // through to UnsupportedOperationException.
            when (result.code) {
                401 -> {
                    throw IllegalAccessException(body?.let { it.charStream().readText() })
                }
                406 -> {
                    result.close()
                    throw CertificateExpiredException()
                }
            }
            result.close()
            throw java.lang.UnsupportedOperationException()
        } catch (ex: Exception) {
            Log.d(ex.message, ex.toString())
            throw ex
        }
    }
}
