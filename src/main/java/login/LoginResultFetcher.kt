/*
 * Wraps the login call so that a coroutine can invoke the object with its scope; the result,
 * possibly null, comes straight from PeaceSignsApi.login.
 */
package login

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.LoginResult
import kotlinx.coroutines.CoroutineScope

/** Logs in with an invite's login model (PUT /api/appservice/login); failures are thrown. */
class LoginResultFetcher(private val api: PeaceSignsApi, private val loginModel: AppLoginModel) {
    suspend operator fun invoke(scope: CoroutineScope): LoginResult? {
        return api.login(loginModel)
    }
}
