package app.billing

import app.auth.BillingManager
import app.auth.ProductDetailsLoader
import o4.B_2
import o4.z_2

/**
 * Loads product details for these ids through the shared BillingManager instance.
 */
class FetchPurchasesCoroutine(private val uniqueProductIds: List<String>) : suspend (z_2) -> Any? {
    override suspend fun invoke(scope: z_2): Any? {
        val manager = BillingManager.instance // BillingManager
        return B_2.d(ProductDetailsLoader(uniqueProductIds, manager))
    }
}
