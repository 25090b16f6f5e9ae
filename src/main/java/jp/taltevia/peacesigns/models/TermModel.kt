/*
 * Terms and privacy texts, read by Gson from the Terms and Privacy keys.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class TermModel {
    @SerializedName("Terms") val terms : String = ""
    @SerializedName("Privacy") val privacy:String = ""
}
