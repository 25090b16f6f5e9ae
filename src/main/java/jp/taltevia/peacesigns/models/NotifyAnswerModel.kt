package jp.taltevia.peacesigns.models

class NotifyAnswerModel {
    var NotifyID: Long = 0
    var NotifyReceiveID: Long = 0
    var AnswerCD: String? = null
    /**
     * The coordinates are nullable, so an answer may carry no position at all.
     */
    var Latitude: Double? = null
    var Longitude: Double? = null
    var Altitude: Double? = null
}
