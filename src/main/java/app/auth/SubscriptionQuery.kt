package app.auth

import android.util.Log
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionQuery(
    private val manager: BillingManager,
) {
    suspend fun query(): List<Purchase>? {
        // 接続完了まで待機
        withContext(Dispatchers.Default) { ConnectionWaiter(manager).await() }
        val paramsBuilder = K4.e_2(2)
        paramsBuilder.e = "subs"
        val params = b1.o_2(paramsBuilder)
        // サブスクの購入一覧を取得（acknowledge は行わない）
        val result = withContext(Dispatchers.Default) { PurchaseQuery(manager, params).query() }
        Log.d("Billing purchase List", result.a.b)
        // Any non-zero response code returns null instead of the purchase list.
        return if (result.a.a == 0) {
            result.b
        } else {
            null
        }
    }
}
