/* Stand-in for billing-ktx 7.1.1's PurchasesResult (see BillingClient.java): a query's result and purchases. */
package com.android.billingclient.api

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
