/*
 * Carries one purchase record: order ID, quantity, package and product IDs, purchase state, token
 * and time, acknowledgement and auto-renew flags, a developer payload, and account and profile
 * identifiers.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class PlayPurchaseModel {
    @SerializedName("OrderId") var orderId : String? = null;
    @SerializedName("Quantity") var quantity: Int = 0;
    @SerializedName("PackageName") var packageName : String? = null;
    /**
     * Unannotated, like the last two fields, so these use their property names as JSON keys.
     */
    var ProductIds : Array<String>? = null;
    @SerializedName("PurchaseState") var purchaseState: Int = 0;
    @SerializedName("PurchaseToken") var purchaseToken : String? = null;
    @SerializedName("PurchaseTime") var purchaseTime: Long = 0;
    @SerializedName("IsAcknowledged") var isAcknowledged : Boolean = false;
    @SerializedName("IsAutoRenewing") var isAutoRenewing : Boolean = false;
    @SerializedName("DeveloperPayload") var developerPayload : String? = null;
    var ObfuscatedAccountId : String? = null;
    var ObfuscatedProfileId : String? = null;
}
