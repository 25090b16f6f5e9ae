package app.billing

import app.auth.PeaceSignsApi
import app.action.AppUtils
import android.util.Log
import o4.B_2
import o4.K_2
import o4.z_2
import T3.I_2

// Fetches the plan id from the API, then its product details, and updates the view model state.
class QueryPurchasesCoroutine(
    private val api: PeaceSignsApi,
    private val settlementViewModel: SettlementViewModel
) : suspend (z_2) -> Unit {
    override suspend fun invoke(coroutineScope: z_2) {
        var flag = false
        try {
            // The plan id is both the product id queried and the match key below.
            val planId = B_2.n(K_2.a, ApiCheckSuspend(api)) as String

            val list = T3.q_2.b(planId)
            val queryPurchases = B_2.n(K_2.a, FetchPurchasesCoroutine(list)) as List<b1.k_2>?

            if (queryPurchases == null || queryPurchases.isEmpty()) {
                // With no product details, only planName changes; purchases and extras keep their
                // previous values.
                settlementViewModel.planName.k(false)
            } else {
                if (queryPurchases.size == 0) {
                     AppUtils.showAlert(coroutineScope, "Error", null)
                }

                val productDetailsData = settlementViewModel.productDetails
                var obj: Any? = null
                val it = queryPurchases.iterator()
                while (true) {
                    if (!it.hasNext()) {
                        break
                    }
                    val next = it.next() as b1.k_2
                    // The first product whose c equals planId wins; if none match, obj stays null
                    // and planName becomes false.
                    if (next.c == planId) {
                        obj = next
                        break
                    }
                }

                // planName is true only when a matching product was stored.
                productDetailsData.k(obj)
                val planNameData = settlementViewModel.planName
                val d = settlementViewModel.productDetails.d()
                if (d != null) {
                    flag = true
                }
                planNameData.k(flag)

                // Collect the offer tokens of every subscription offer.
                val destination = ArrayList<String>()
                val it2 = queryPurchases.iterator()
                while (it2.hasNext()) {
                    // i!! throws for a product without offers; the catch logs it and finally still
                    // clears busy.
                    val subscriptionOfferDetails = (it2.next() as b1.k_2).i!!
                    val list2 = ArrayList<String>(
                        T3.s_2.g(subscriptionOfferDetails, 10)
                    )
                    val it3 = subscriptionOfferDetails.iterator()
                    while (it3.hasNext()) {
                        val offerToken = (it3.next() as b1.j_2).b
                        list2.add(offerToken)
                    }
                    T3.w_2.h(destination, list2)
                }
                settlementViewModel.purchases = destination

                // Map each subscription offer to its offer token.
                val list3 = ArrayList<b1.j_2>()
                val it4 = queryPurchases.iterator()
                while (it4.hasNext()) {
                    T3.w_2.h(list3, (it4.next() as b1.k_2).i!!)
                }
                val a2 = I_2.a(T3.s_2.g(list3, 10))
                // Capacity is at least 16, e.g. three offers still give 16.
                val linkedHashMap = LinkedHashMap<Any?, Any?>(if (a2 < 16) 16 else a2)
                val it5 = list3.iterator()
                while (it5.hasNext()) {
                    val offer = it5.next() as b1.j_2
                    // Offers sharing a key overwrite each other, so the later token wins.
                    linkedHashMap.put(offer.a, offer.b)
                }
                settlementViewModel.extras = linkedHashMap

                val items = settlementViewModel.purchases
                // Tokens are joined with ", \r\n" for the debug log; the result is empty when
                // purchases is null.
                val string2 = items?.let { T3.z_2.s(it, ", \r\n", null, null, null, 62) } ?: ""
                Log.d("Debug", string2)
            }
        } catch (e: Exception) {
            // Any failure, including a cast or null assertion, is only logged.
            Log.d("Debug", e.toString())
        } finally {
            // Busy is cleared on every path, whether the query succeeds or fails.
            settlementViewModel.isBusy().k(false)
        }
    }
}
