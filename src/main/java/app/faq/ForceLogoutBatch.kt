/*
 * Runs forceLogoutTask in a child coroutine scope, so the call returns only after the logout
 * request finishes or throws.
 */
package app.faq

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.ContractModel
import kotlinx.coroutines.coroutineScope

suspend fun forceLogoutBatch(client: PeaceSignsApi, viewModel: ContractViewModel, customer: ContractModel.Customer) {
    return coroutineScope { forceLogoutTask(client, viewModel, customer); }
}
