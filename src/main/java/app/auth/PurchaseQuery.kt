package app.auth

import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CompletableDeferred

class PurchaseQuery(
    private val manager: BillingManager,
    private val queryParams: QueryPurchasesParams,
) {
    suspend fun query(): PurchasesResult {
        // BillingManager から BillingClient を取得
        val client = manager.getBillingClient()
        // The listener completes the deferred for errors as well as for results, so await returns
        // either way.
        val deferred = CompletableDeferred<PurchasesResult>()
        val listener = PurchasesResponseListener { result, list -> deferred.complete(PurchasesResult(result, list)) }
        client.queryPurchasesAsync(queryParams, listener)
        return deferred.await()
    }
}
