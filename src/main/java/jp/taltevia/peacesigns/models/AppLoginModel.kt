package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * ログイン状態の結果モデル
 */
class AppLoginModel {
    /** 端末種別  */
    var DeviceType: Short = 1

    /** 端末固有ID  */
    @SerializedName("DeviceUniqueID") var deviceUniqueID: String? = null

    /** 端末名  */
    @SerializedName("DeviceName") var deviceName: String? = null

    /** ストアからのログインか  */
    @SerializedName("FromStore") var fromStore = false

    /** シリアルキーコード  */
    @SerializedName("AppSerialKey") var appSerialKey: String? = null

    /** QRからのログインか  */
    var FromQR = false

    /** メッセージID  */
    @SerializedName("AppMessageID") var appMessageID: String? = null
}
