/*
 * Runs the login registration inside its own child scope and turns each failure into a cleared
 * busy flag and, except on cancellation, a user alert. An illegal-access error maps to the invalid
 * login ID text, an expired certificate to the expired-invitation text, and any other exception to
 * the generic error text.
 */
package login

import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.security.cert.CertificateExpiredException
import java.util.concurrent.CancellationException

// Runs the login registration and shows an alert when it fails.
class LoginAttemptJob(private val api: PeaceSignsApi,
                      private val viewModel: LoginViewModel, private val application: MyApplication,
                      private val loginModel: AppLoginModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // coroutineScope makes a failure in the registration's async children rethrow here, so
            // the catches below see it instead of it cancelling the caller's scope.
            coroutineScope {
                LoginRegistrationJob(api, viewModel, application, loginModel)(this)
            }
        } catch (e: IllegalAccessException) {
            viewModel.isBusy.value = false
            // Show error message [ログインIDが正しくありません]
            AppUtils.showAlert(scope, "招待メッセージのログインIDが正しくありません。\n" +
                    "もう一度実行してください。") {
            }
        } catch (e: CertificateExpiredException) {
            viewModel.isBusy.value = false
            // Show error message [有効期限が切れています]
            AppUtils.showAlert(scope,
                "招待メッセージの有効期限が切れています。\n" +
                    "もう一度実行してください。") {
            }
        } catch (e: CancellationException) {
            viewModel.isBusy.value = false
        } catch (e: Exception) {
            viewModel.isBusy.value = false
            // Show error message [エラーが発生しました]
            AppUtils.showAlert(scope, "エラーが発生しました。\n" +
                "もう一度実行してください。") {
            }
        }
    }
}
