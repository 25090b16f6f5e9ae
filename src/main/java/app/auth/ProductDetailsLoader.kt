/*
 * Builds a subscription product-details query from the given product IDs. It then runs
 * connectBilling and launchFlow with the manager on Dispatchers.Default and returns whatever
 * launchFlow yields. The IDs are checked before any connection is attempted.
 */
package app.auth

import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProductDetailsLoader(
    private val productIds: List<String>,
    private val manager: BillingManager,
) {
    suspend fun load(): Any? {
        val list = productIds.map {
            val productBuilder = QueryProductDetailsParams.Product.newBuilder()
            productBuilder.setProductId(it)
            // Every ID is queried as the "subs" product type.
            productBuilder.setProductType("subs")
            if (it == null) {
                throw IllegalArgumentException("Product id must be provided.")
            }
            productBuilder.build()
        }
        val products = list.toList()
        val paramsBuilder = QueryProductDetailsParams.newBuilder()
        // An empty ID list throws here, before connectBilling runs.
        if (products.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        paramsBuilder.setProductList(products)
        val params = paramsBuilder.build()

        withContext(Dispatchers.Default) { connectBilling(manager) }

        val result = withContext(Dispatchers.Default) { launchFlow(manager, params) }
        return result
    }
}
