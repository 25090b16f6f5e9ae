package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * 電話番号照合要求
 */
class ActivateRequestModel {
    /** 対象ユーザーID  */
    @SerializedName("TargetCustomerID") var targetCustomerID: Int? = null

    /** 名前  */
    @SerializedName("Name") var name: String = ""

    /** 電話番号  */
    @SerializedName("Phone") var phone: String = ""
}
