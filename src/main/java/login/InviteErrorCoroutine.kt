/*
 * Runs the invite registration flow and turns its failures into alerts. A 401 from the invite
 * login arrives as IllegalAccessException and a 406 as CertificateExpiredException, and each has
 * its own message. Every failure path clears the presenter's busy flag first.
 */
package login

import app.action.AppUtils
import android.content.Context
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.security.cert.CertificateExpiredException

class InviteErrorCoroutine(
    private val repository: PeaceSignsApi,
    private val viewModel: ReceiverPresenter,
    private val context: Context,
    private val loginModel: AppLoginModel,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            // The nested scope makes a failure in the flow's async children rethrow here, where
            // the catches below handle it.
            kotlinx.coroutines.coroutineScope {
                val registerCustomerFromInvite = RegistrationFlowCoroutine(
                    repository,
                    viewModel,
                    context,
                    loginModel
                )
                registerCustomerFromInvite.invoke(this)
            }
        } catch (ex: IllegalAccessException) {
            viewModel.isBusy.value = false
            // The alert gets the caller's scope, since the inner scope has already ended with the
            // failure.
            AppUtils.showAlert(
                coroutineScope,
                "招待メッセージのログインIDが正しくありません。\nもう一度実行してください。",
            ) {
            }
        } catch (ex: CertificateExpiredException) {
            viewModel.isBusy.value = false
            AppUtils.showAlert(
                coroutineScope,
                "招待メッセージの有効期限が切れています。\nもう一度実行してください。",
            ) {
            }
        } catch (ex: CancellationException) {
            // Cancellation is caught before the generic Exception catch, which it would otherwise
            // match, so it ends without an alert.
            viewModel.isBusy.value = false
        } catch (ex: Exception) {
            viewModel.isBusy.value = false
            AppUtils.showAlert(
                coroutineScope,
                "エラーが発生しました。\nもう一度実行してください。",
            ) {
            }
        }
    }
}
