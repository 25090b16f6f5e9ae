package jp.taltevia.peacesigns.models

import datetime.ApplyTime

class MessageModel {
    var MessageID: Long = 0;
    var CustomerID: Int = 0;
    /**
     * SenderCustomerID is null when it is not set, unlike the non-null CustomerID.
     */
    var SenderCustomerID : Int? = null;

    var Created: ApplyTime? = null
    var Title: String = ""
    var Message: String = ""
    var ReceiveTime: ApplyTime? = null
    var ConfirmTime: ApplyTime? = null
}
