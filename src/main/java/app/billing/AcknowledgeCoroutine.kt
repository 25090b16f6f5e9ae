/*
 * Suspend function object that passes its stored Purchase to the shared BillingManager's
 * acknowledgePurchase and returns whatever that call yields.
 */
package app.billing

import app.auth.BillingManager
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope

class AcknowledgeCoroutine(private val purchase: Purchase) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val manager = BillingManager.instance // BillingManager
        val manager2 = BillingManager.instance // BillingManager
        return manager2.acknowledgePurchase(this.purchase)
    }
}
