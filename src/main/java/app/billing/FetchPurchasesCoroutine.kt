/*
 * Suspend function object that loads product details for the given ids through a
 * ProductDetailsLoader bound to the shared BillingManager, returning what load produces.
 */
package app.billing

import app.auth.BillingManager
import app.auth.ProductDetailsLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class FetchPurchasesCoroutine(private val uniqueProductIds: List<String>) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val manager = BillingManager.instance // BillingManager
        return coroutineScope { ProductDetailsLoader(uniqueProductIds, manager).load() }
    }
}
