package app.auth

import com.google.android.gms.internal.play_billing.y_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProductDetailsLoader(
    private val productIds: List<String>,
    private val manager: BillingManager,
) {
    suspend fun load(): Any? {
        val list = productIds.map {
            val productBuilder = V0.l_2(7)
            productBuilder.e = it
            productBuilder.i = "subs"
            // The null check runs after the builder fields are set, but before the product is
            // built, so a null id never reaches the product list.
            if (it == null) {
                throw IllegalArgumentException("Product id must be provided.")
            }
            b1.n_2(productBuilder)
        }
        val products = list.toList()
        val paramsBuilder = o3.c_2(20, false)
        if (products.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<String?>()
        // Products of type "play_pass_subs" are left out of this check, so they may sit alongside
        // one other product type.
        for (product in products) {
            if ("play_pass_subs" != product.b) {
                productTypes.add(product.b)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        paramsBuilder.e = y_2.w(products)
            ?: throw IllegalArgumentException("Product list must be set to a non empty list.")
        val params = y1.i(paramsBuilder)

        // The connection is awaited first so that the launch below runs against a connected
        // client.
        withContext(Dispatchers.Default, ConnectContinuation(manager))

        val result = withContext(Dispatchers.Default, LaunchFlowContinuation(manager, params))
        return result
    }
}
