/*
 * Request read or written by Gson naming a question code, a send-all flag and destination ids.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class UrgentSendModel {
    @SerializedName("SendAll") var sendAll: Boolean = false
    @SerializedName("Destinations") var destinations: List<Int>? = null
    @SerializedName("QuestionCD") var questionCD: String = ""
}
