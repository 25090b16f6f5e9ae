/*
 * Carries one answer to a notification, keyed by the notify and receive IDs, with an answer code
 * and an optional position.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class NotifyAnswerModel {
    @SerializedName("NotifyID") var notifyID: Long = 0
    @SerializedName("NotifyReceiveID") var notifyReceiveID: Long = 0
    @SerializedName("AnswerCD") var answerCD: String? = null
    /**
     * Latitude, longitude and altitude are all nullable, so an answer can leave out its position.
     */
    @SerializedName("Latitude") var latitude: Double? = null
    @SerializedName("Longitude") var longitude: Double? = null
    @SerializedName("Altitude") var altitude: Double? = null
}
