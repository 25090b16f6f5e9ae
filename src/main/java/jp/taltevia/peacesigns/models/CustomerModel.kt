package jp.taltevia.peacesigns.models

/**
 * Both mail addresses may be null, but NickName is never null and defaults to empty.
 */
class CustomerModel {
    var MailAddress1: String? = null
    var MailAddress2: String? = null
    var NickName: String = ""
    var NotifyType: Int = 0
}
