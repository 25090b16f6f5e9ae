/*
 * A plain mutable reply record: the ids and TryCount default to zero, and the answer, the position
 * and the times default to null; ReplyUserModel extends it, so a change here reaches both.
 */
package jp.taltevia.peacesigns.models

import org.threeten.bp.LocalDateTime

/**
 * This class is open for ReplyUserModel; TryCount is a Short here, not an Int.
 */
open class ReplyModel {
    var ContractID: Int = 0;
    var ReplyID: Long = 0;

    var AnswerCD: String? = null;
    var AnswerName: String? = null;
    var TryCount: Short = 0;

    var Latitude: Double? = null
    var Longitude: Double? = null
    var Altitude: Double? = null

    var ApplyTime: LocalDateTime? = null;
    var EstimateTime: LocalDateTime? = null;
    var ResponseTime: LocalDateTime? = null;
    var CheckDate: LocalDateTime? = null;
}
