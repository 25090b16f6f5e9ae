package jp.taltevia.peacesigns.models

/**
 * ユーザー位置情報モデル
 */
class CustomerLocationModel {
    /** 緯度  */
    var Latitude: Double? = null

    /**
     * Non-null with a 0 default, unlike the nullable coordinates around it.
     */
    var CustomerID: Int = 0

    /** 経度  */
    var Longitude: Double? = null
}
