/*
 * Acknowledges the list's first purchase via the shared billing manager; an empty list throws.
 */
package app.billing

import app.auth.BillingManager
import com.android.billingclient.api.Purchase

suspend fun acknowledgeFirstPurchase(purchases: List<Purchase>): Boolean =
    BillingManager.instance.acknowledgePurchase(purchases[0])
