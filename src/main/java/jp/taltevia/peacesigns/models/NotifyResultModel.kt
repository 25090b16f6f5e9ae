package jp.taltevia.peacesigns.models

import datetime.ApplyTime
import datetime.DateValue

class NotifyResultModel {
    var NotifyID: Long = 0;
    var ContractID: Int = 0;

    var AnswerCD: String = "";
    var AnswerName: String = "";
    var AnswerType: Short? = null
    var TryCount: Int = 0;

    var Latitude: Double? = null
    var Longitude: Double? = null
    var Altitude: Double? = null

    var ApplyTime: ApplyTime? = null;
    var EstimateTime: ApplyTime? = null;
    var ResponseTime: ApplyTime? = null;
    /**
     * CheckDate is a DateValue here, unlike the ApplyTime fields above and CheckDate elsewhere.
     */
    var CheckDate: DateValue? = null;
}
