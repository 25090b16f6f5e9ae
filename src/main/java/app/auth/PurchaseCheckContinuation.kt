package app.auth

import o4.B_2
import o4.K_2

/**
 * Each step runs through B_2.n with K_2.a, one after another. Returns false without showing
 * messages when no product details come back.
 */
internal suspend fun checkPurchases(api:PeaceSignsApi) : Any?{

        val purchase:String = B_2.n(K_2.a){
            loadStoreUrl(api)
        }

        val queryResult = B_2.n(K_2.a){
                queryProductDetailsFor(purchase)
        }

        val purchaseData = if(queryResult == null || queryResult.isEmpty()){
            false
        }else{
            B_2.n(K_2.a){
                showInAppMessages(queryResult)
            }
        }
        return purchaseData
}
