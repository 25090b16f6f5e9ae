/*
 * Suspends until the shared BillingManager finishes loadPurchases and returns its result.
 */
package app.notify

import app.auth.BillingManager

suspend fun loadSettings() = BillingManager.instance.loadPurchases()
