package app.auth

import b1.k_2
import o4.B_2

/**
 * Wraps the single product ID in a mutable one-element list for NotifyState.
 */
internal suspend fun queryProductDetailsFor(purchase:String): List<k_2>? {
    val instance = BillingManager.instance
    val italianFoodSkuList = ArrayList(listOf(purchase))
    return B_2.d(NotifyState(italianFoodSkuList,instance))
}
