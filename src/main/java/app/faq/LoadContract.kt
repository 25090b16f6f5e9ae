/*
 * Fetches the contract on the IO dispatcher and publishes its ID, service end date and customers
 * to the view model, split by login type. It then sets isLoadingData from a subscription query,
 * but only when bit 1 of the login status is set.
 */
package app.faq

import app.auth.BillingManager
import app.auth.PeaceSignsApi
import app.auth.SubscriptionQuery
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.ContractModel
import jp.taltevia.peacesigns.models.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun loadContract(scope: CoroutineScope, repository: PeaceSignsApi, contractViewModel: ContractViewModel, application: MyApplication) {
    val f: ContractModel = scope.async(Dispatchers.IO) { fetchContractModel(repository) }.await() as ContractModel;
    contractViewModel.contractId.value = f.contractID;
    contractViewModel.serviceEndDate.value = f.serviceEndDate;
    // Customers with loginType 2 go to pendingData sorted by customerID, and those with loginType
    // 1 go to resultData in server order. A null customer list sets both to null.
    contractViewModel.pendingData.value = f.customers?.filter({it.loginType.toInt() == 2})?.sortedBy({it.customerID})?.toTypedArray();
    contractViewModel.resultData.value = f.customers?.filter({it.loginType.toInt() == 1})?.toTypedArray();

    val loginResult: LoginResult = application.loginResult!!
    // For example, status 3 or 5 runs the query, while status 2 or 4 sets isLoadingData to false.
    if ((loginResult.status and 1) > 0) {
        contractViewModel.isLoadingData.value = coroutineScope { SubscriptionQuery(BillingManager.instance).query() } != null;
    } else {
        contractViewModel.isLoadingData.value = false;
    }
}
