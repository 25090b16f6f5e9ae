/*
 * Waits for the billing connection, then fetches the owned subscription purchases through
 * PurchaseQuery. It returns the list only when the response code is 0 (OK), and null otherwise.
 */
package app.auth

import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionQuery(
    private val manager: BillingManager,
) {
    suspend fun query(): List<Purchase>? {
        // 接続完了まで待機
        withContext(Dispatchers.Default) { ConnectionWaiter(manager).await() }
        val paramsBuilder = QueryPurchasesParams.newBuilder()
        paramsBuilder.setProductType("subs")
        val params = paramsBuilder.build()
        // サブスクの購入一覧を取得（acknowledge は行わない）
        val result = withContext(Dispatchers.Default) { PurchaseQuery(manager, params).query() }
        Log.d("Billing purchase List", result.billingResult.debugMessage)
        return if (result.billingResult.responseCode == 0) {
            result.purchasesList
        } else {
            null
        }
    }
}
