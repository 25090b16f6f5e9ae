package login

import android.util.Log
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.LoginResult
import app.util2.ApiClient
import java.security.cert.CertificateExpiredException

class InviteLoginCoroutine(
    private val repository: PeaceSignsApi,
    private val loginModel: AppLoginModel
) {
    /**
     * Returns the parsed LoginResult on success and otherwise always throws. A 401 gives an
     * IllegalAccessException carrying the body, a 406 gives a CertificateExpiredException, and any
     * other status gives an UnsupportedOperationException.
     */
    suspend operator fun invoke(): LoginResult? {
        Log.d("aa", "RegistrationCustomerFromInvite")
        val result: B4.z_2
        val successful: Boolean
        // Transport failures are logged and rethrown unchanged.
        try {
            result = ApiClient.post(
                repository.client,
                "/api/appservice/login/invite",
                loginModel
            )
            successful = result.b()
        } catch (ex: Exception) {
            Log.d(ex.message, ex.toString())
            throw ex
        }
        val body = result.q
        try {
            if (successful) {
                return q3.l_2().b(
                    LoginResult::class.java,
                    body?.let { d4.q_2.c(it.b()) }
                )
            }
            when (result.n) {
                401 -> {
                    throw IllegalAccessException(body?.let { d4.q_2.c(it.b()) })
                }
                406 -> {
                    throw CertificateExpiredException()
                }
            }
            throw java.lang.UnsupportedOperationException()
        } catch (ex: Exception) {
            Log.d(ex.message, ex.toString())
            throw ex
        }
    }
}
