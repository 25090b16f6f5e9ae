package app.util2

import android.util.Log
import com.google.gson.Gson
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.LoginResult
import app.auth.AuthApi

internal class LoginCoroutine(private val api: AuthApi, private val model: AppLoginModel) {

    /**
     * postJson hands back a 401 instead of throwing, so it reaches the check below.
     */
    fun run(): LoginResult {

        val resp: B4.z_2
        val isSuccess: Boolean

        try {
            resp = api.client.postJson("/api/appservice/login", model)
            isSuccess = resp.b()
        } catch (e: Exception) {
            Log.d(e.message, e.toString())
            throw e
        }

        val bodyRes = resp.q

        try {
            return if (isSuccess) {
                Gson().fromJson(bodyRes?.let { d4.q_2.c(it.b()) }, LoginResult::class.java)

            } else {
                // A 401 becomes IllegalAccessException with the body text as message; other
                // failures become UnsupportedOperationException.
                if (resp.n == 401)
                    throw IllegalAccessException(bodyRes?.let { d4.q_2.c(it.b()) })
                else
                    throw UnsupportedOperationException()
            }

        }catch (e: Exception) {
            Log.d(e.message, e.toString())
            throw e
        }

    }
}
