/*
 * Loads the contract into contractViewModel inside a child coroutine scope, and clears isBusy only
 * once loadContract returns without throwing.
 */
package app.faq

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import kotlinx.coroutines.coroutineScope

suspend fun busyContractLoad(contractViewModel: ContractViewModel, application: MyApplication, repository: PeaceSignsApi) {
    coroutineScope {
        loadContract(this, repository, contractViewModel, application);
    }
    contractViewModel.isBusy.value = false;
}
