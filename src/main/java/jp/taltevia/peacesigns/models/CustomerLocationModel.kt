/*
 * Holds one customer's nullable latitude and longitude with the customer ID for Gson.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * ユーザー位置情報モデル
 */
class CustomerLocationModel {
    /** 緯度  */
    @SerializedName("Latitude") var latitude: Double? = null

    @SerializedName("CustomerID") var customerID: Int = 0

    /** 経度  */
    @SerializedName("Longitude") var longitude: Double? = null
}
