package app.billing

import app.auth.BillingManager
import com.android.billingclient.api.Purchase
import o4.z_2

class AcknowledgeCoroutine(private val purchase: Purchase) : suspend (z_2) -> Any? {
    override suspend fun invoke(scope: z_2): Any? {
        val manager = BillingManager.instance // BillingManager
        val manager2 = BillingManager.instance // BillingManager
        // Returns the shared BillingManager's acknowledgement result to the awaiting caller
        // unchanged.
        return manager2.acknowledgePurchase(this.purchase)
    }
}
