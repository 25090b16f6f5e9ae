package jp.taltevia.peacesigns.models

/**
 * ログイン状態の結果モデル
 */
class AppLoginModel {
    /** 端末種別  */
    var DeviceType: Short = 1

    /** 端末固有ID  */
    var DeviceUniqueID: String? = null

    /** 端末名  */
    var DeviceName: String? = null

    /** ストアからのログインか  */
    var FromStore = false

    /** シリアルキーコード  */
    var AppSerialKey: String? = null

    /** QRからのログインか  */
    var FromQR = false

    /** メッセージID  */
    var AppMessageID: String? = null
}
