package jp.taltevia.peacesigns.models

/**
 * 位置情報モデル
 */
class AppDeviceLocationModel : AppDeviceModel() {
    /** 緯度  */
    var Latitude: Double? = null

    /** 経度  */
    var Longitude: Double? = null

}
