/*
 * Moves the blocking forceLogout network call onto the IO dispatcher and suspends the caller until
 * it completes or throws.
 */
package app.faq

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.ContractModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun forceLogoutTask(repository: PeaceSignsApi, viewModel: ContractViewModel, customer: ContractModel.Customer) {
    return withContext(Dispatchers.IO) { forceLogout(repository, viewModel, customer); }
}
