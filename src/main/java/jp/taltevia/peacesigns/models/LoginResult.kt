/*
 * Receives a login response: validity and login flags, status and login type codes, a security
 * token, and the user's ID and name.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class LoginResult {
    @SerializedName("IsValid") var isValid: Boolean = false
    @SerializedName("IsLogined") var isLogined: Boolean = false
    /**
     * Unannotated, so its JSON key is the property name IsNewDevice.
     */
    var IsNewDevice: Boolean = false
    @SerializedName("IsFirstLogin") var isFirstLogin: Boolean = false
    @SerializedName("Status") var status: Int = 0
    @SerializedName("LoginType") var loginType: Short = 0
    @SerializedName("SecurityToken") var securityToken: String? = null
    @SerializedName("UserID") var userID: Int = 0
    var UserName: String? = null
}
