package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * 位置情報モデル
 */
class AppDeviceLocationModel : AppDeviceModel() {
    /** 緯度  */
    @SerializedName("Latitude") var latitude: Double? = null

    /** 経度  */
    @SerializedName("Longitude") var longitude: Double? = null

}
