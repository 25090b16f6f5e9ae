package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * APP端末モデル
 */
open class AppDeviceModel {
    /** 端末自身の電話番号  */
    var PhoneNumber: String? = null

    /** 端末固有ID  */
    @SerializedName("DeviceUniqueID") var deviceUniqueID: String? = null

    /** メッセージID  */
    @SerializedName("AppMessageID") var appMessageID: String? = null
}
