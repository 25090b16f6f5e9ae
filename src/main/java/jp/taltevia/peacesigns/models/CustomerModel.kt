/*
 * Holds a customer's two mail addresses, nickname and notify type for mapping to and from JSON.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class CustomerModel {
    @SerializedName("MailAddress1") var mailAddress1: String? = null
    /**
     * Has no SerializedName, so under Gson's default naming its JSON key is the property name
     * MailAddress2.
     */
    var MailAddress2: String? = null
    @SerializedName("NickName") var nickName: String = ""
    @SerializedName("NotifyType") var notifyType: Int = 0
}
