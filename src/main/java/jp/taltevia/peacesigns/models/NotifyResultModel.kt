/*
 * Records the outcome of one notification: answer code, name and type, try count, optional
 * position, apply, estimate and response times, and a check date.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalDate

class NotifyResultModel {
    var NotifyID: Long = 0;
    var ContractID: Int = 0;

    var AnswerCD: String = "";
    @SerializedName("AnswerName") var answerName: String = "";
    /**
     * Nullable, unlike the answer code and name, so a result may carry no answer type.
     */
    @SerializedName("AnswerType") var answerType: Short? = null
    @SerializedName("TryCount") var tryCount: Int = 0;

    @SerializedName("Latitude") var latitude: Double? = null
    @SerializedName("Longitude") var longitude: Double? = null
    @SerializedName("Altitude") var altitude: Double? = null

    @SerializedName("ApplyTime") var applyTime: LocalDateTime? = null;
    var EstimateTime: LocalDateTime? = null;
    @SerializedName("ResponseTime") var responseTime: LocalDateTime? = null;
    /**
     * A date only, with no time part, unlike the other timestamps in this class.
     */
    var CheckDate: LocalDate? = null;
}
