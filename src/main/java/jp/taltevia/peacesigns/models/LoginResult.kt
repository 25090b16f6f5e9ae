package jp.taltevia.peacesigns.models

/**
 * Every flag defaults to false and every ID to 0 until it is set.
 */
class LoginResult {
    var IsValid: Boolean = false
    var IsLogined: Boolean = false
    var IsNewDevice: Boolean = false
    var IsFirstLogin: Boolean = false
    var Status: Int = 0
    var LoginType: Short = 0
    var SecurityToken: String? = null
    var UserID: Int = 0
    var UserName: String? = null
}
