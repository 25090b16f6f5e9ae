package app.auth

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.coroutineScope

/**
 * Wraps the single product ID in a mutable one-element list for ProductDetailsLoader.
 */
internal suspend fun queryProductDetailsFor(purchase:String): List<ProductDetails>? {
    val instance = BillingManager.instance
    val italianFoodSkuList = ArrayList(listOf(purchase))
    return coroutineScope { ProductDetailsLoader(italianFoodSkuList,instance).load() } as List<ProductDetails>?
}
