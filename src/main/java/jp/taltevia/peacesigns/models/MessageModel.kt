/*
 * Describes one message with a customer ID, an optional sender ID, a title and body, and created,
 * receive and confirm times that stay null until filled.
 */
package jp.taltevia.peacesigns.models

import org.threeten.bp.LocalDateTime

class MessageModel {
    var MessageID: Long = 0;
    var CustomerID: Int = 0;
    var SenderCustomerID : Int? = null;

    var Created: LocalDateTime? = null
    var Title: String = ""
    var Message: String = ""
    var ReceiveTime: LocalDateTime? = null
    var ConfirmTime: LocalDateTime? = null
}
