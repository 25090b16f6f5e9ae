/*
 * Performs the login POST and turns the reply into a LoginResult or an exception. postJson returns
 * the Response directly, so run blocks on the network and belongs off the main thread. Every
 * exception is logged and then rethrown unchanged, so callers see the original types. Example: a
 * 200 with a JSON body gives the parsed result; a 401 with body text X throws
 * IllegalAccessException(X); a 500 throws UnsupportedOperationException.
 */
package app.util2

import android.util.Log
import com.google.gson.Gson
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.LoginResult
import app.auth.PeaceSignsApi

internal class LoginCall(private val api: PeaceSignsApi, private val model: AppLoginModel) {

    /**
     * postJson hands back a 401 instead of throwing, so it reaches the check below.
     */
    fun run(): LoginResult {

        val resp: okhttp3.Response
        val isSuccess: Boolean

        try {
            resp = api.client.postJson("/api/appservice/login", model)
            // isSuccessful is true for any 2xx code, not only 200.
            isSuccess = resp.isSuccessful
        } catch (e: Exception) {
            Log.d(e.message, e.toString())
            throw e
        }

        val bodyRes = resp.body

        try {
            return if (isSuccess) {
                // bytes() consumes the body, which is why it is read in exactly one branch.
                Gson().fromJson(bodyRes?.let { it.bytes().decodeToString() }, LoginResult::class.java)

            } else {
                // A 401 becomes IllegalAccessException with the body text as message; other
                // failures become UnsupportedOperationException.
                if (resp.code == 401)
                    throw IllegalAccessException(bodyRes?.let { it.bytes().decodeToString() })
                else
                    throw UnsupportedOperationException()
            }

        }catch (e: Exception) {
            Log.d(e.message, e.toString())
            throw e
        }

    }
}
