/*
 * Describes one receiver of a notification: customer and receive IDs, nickname, response time with
 * answer and position, and confirm time.
 */
package jp.taltevia.peacesigns.models

import org.threeten.bp.LocalDateTime

class ReceiverModel {
    var CustomerID: Int = 0;

    var NotifyReceiveID: Long = 0;

    var NickName: String = "";

    var ResponseTime: LocalDateTime? = null;
    /**
     * Starts as an empty string but is typed nullable, so readers must also handle null.
     */
    var AnswerCD: String? = "";
    var AnswerName: String = "";
    var Latitude: Double? = null
    var Longitude: Double? = null
    var Altitude: Double? = null

    var ConfirmTime: LocalDateTime? = null;
}
