package jp.taltevia.peacesigns.models

/**
 * APP端末モデル
 */
open class AppDeviceModel {
    /** 端末自身の電話番号  */
    var PhoneNumber: String? = null

    /** 端末固有ID  */
    var DeviceUniqueID: String? = null

    /** メッセージID  */
    var AppMessageID: String? = null
}
