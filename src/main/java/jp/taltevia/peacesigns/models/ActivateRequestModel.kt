package jp.taltevia.peacesigns.models

/**
 * 電話番号照合要求
 */
class ActivateRequestModel {
    /** 対象ユーザーID  */
    var TargetCustomerID: Int? = null

    /** 名前  */
    var Name: String = ""

    /** 電話番号  */
    var Phone: String = ""
}
