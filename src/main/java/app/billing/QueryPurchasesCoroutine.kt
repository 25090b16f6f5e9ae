package app.billing

import app.auth.PeaceSignsApi
import app.action.AppUtils
import android.util.Log
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fetches the plan id from the API, then its product details, and updates the view model state.
class QueryPurchasesCoroutine(
    private val api: PeaceSignsApi,
    private val settlementViewModel: SettlementViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        var flag = false
        try {
            // The plan id is both the product id queried and the match key below.
            val planId = withContext(Dispatchers.Default, ApiCheckSuspend(api, null) as suspend CoroutineScope.() -> Any?) as String

            val list = listOf(planId)
            val queryPurchases = withContext(Dispatchers.Default, FetchPurchasesCoroutine(list)) as List<ProductDetails>?

            if (queryPurchases == null || queryPurchases.isEmpty()) {
                // With no product details, only isEnabled changes; purchases and extras keep their
                // previous values.
                settlementViewModel.isEnabled.value = false
            } else {
                if (queryPurchases.size == 0) {
                     AppUtils.showAlert(coroutineScope, "Error", null)
                }

                val productDetailsData = settlementViewModel.productDetails
                var obj: ProductDetails? = null
                val it = queryPurchases.iterator()
                while (true) {
                    if (!it.hasNext()) {
                        break
                    }
                    val next = it.next() as ProductDetails
                    // The first product whose productId equals planId wins; if none match, obj stays
                    // null and isEnabled becomes false.
                    if (next.productId == planId) {
                        obj = next
                        break
                    }
                }

                // isEnabled is true only when a matching product was stored.
                productDetailsData.value = obj
                val planNameData = settlementViewModel.isEnabled
                val d = settlementViewModel.productDetails.value
                if (d != null) {
                    flag = true
                }
                planNameData.value = flag

                // Collect the offer tokens of every subscription offer.
                val destination = ArrayList<String>()
                val it2 = queryPurchases.iterator()
                while (it2.hasNext()) {
                    // !! throws for a product without offers; the catch logs it and finally still
                    // clears busy.
                    val subscriptionOfferDetails = (it2.next() as ProductDetails).subscriptionOfferDetails!!
                    val list2 = ArrayList<String>(
                        subscriptionOfferDetails.size
                    )
                    val it3 = subscriptionOfferDetails.iterator()
                    while (it3.hasNext()) {
                        val offerToken = (it3.next() as ProductDetails.SubscriptionOfferDetails).offerToken
                        list2.add(offerToken)
                    }
                    destination.addAll(list2)
                }
                settlementViewModel.purchases = destination

                // Map each subscription offer to its offer token.
                val list3 = ArrayList<ProductDetails.SubscriptionOfferDetails>()
                val it4 = queryPurchases.iterator()
                while (it4.hasNext()) {
                    list3.addAll((it4.next() as ProductDetails).subscriptionOfferDetails!!)
                }
                val a2 = if (list3.size < 3) list3.size + 1 else (list3.size / 0.75f + 1.0f).toInt()
                // Capacity is at least 16, e.g. three offers still give 16.
                val linkedHashMap = LinkedHashMap<String?, String>(if (a2 < 16) 16 else a2)
                val it5 = list3.iterator()
                while (it5.hasNext()) {
                    val offer = it5.next() as ProductDetails.SubscriptionOfferDetails
                    // Offers sharing a key overwrite each other, so the later token wins.
                    linkedHashMap.put(offer.offerId, offer.offerToken)
                }
                settlementViewModel.extras = linkedHashMap

                val items = settlementViewModel.purchases
                // Tokens are joined with ", \r\n" for the debug log; the result is empty when
                // purchases is null.
                val string2 = items?.let { it.joinToString(", \r\n") } ?: ""
                Log.d("Debug", string2)
            }
        } catch (e: Exception) {
            // Any failure, including a cast or null assertion, is only logged.
            Log.d("Debug", e.toString())
        } finally {
            // Busy is cleared on every path, whether the query succeeds or fails.
            settlementViewModel.isBusy.value = false
        }
    }
}
