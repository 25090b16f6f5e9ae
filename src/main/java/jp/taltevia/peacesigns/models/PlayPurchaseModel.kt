package jp.taltevia.peacesigns.models

class PlayPurchaseModel {
    var OrderId : String? = null;
    var Quantity: Int = 0;
    var PackageName : String? = null;
    /**
     * ProductIds is an array, so a single purchase can list several products.
     */
    var ProductIds : Array<String>? = null;
    var PurchaseState: Int = 0;
    var PurchaseToken : String? = null;
    var PurchaseTime: Long = 0;
    var IsAcknowledged : Boolean = false;
    var IsAutoRenewing : Boolean = false;
    var DeveloperPayload : String? = null;
    var ObfuscatedAccountId : String? = null;
    var ObfuscatedProfileId : String? = null;
}
