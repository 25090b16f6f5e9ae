/*
 * Describes one notification: contract, notify and receive IDs, a try count, the question to
 * answer with its code, name, message and type, and optional estimate time, thanks text and check
 * date.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime

class NotifyModel {
    var ContractID: Int = 0;
    @SerializedName("NotifyID") var notifyID: Long = 0;
    @SerializedName("NotifyReceiveID") var notifyReceiveID: Long = 0;
    var TryCount: Int = 0;

    var QuestionCD: String = "";
    @SerializedName("QuestionName") var questionName: String = "";
    @SerializedName("Message") var message: String = "";
    var QuestionType: Short = 0;

    var EstimateTime: LocalDateTime? = null
    var ThanksTitle: String? = null
    var ThanksBody: String? = null
    var CheckDate: LocalDateTime? = null

    /**
     * Stays null until answer entries are supplied.
     */
    @SerializedName("Answers") var answers: Array<AnswerModel>? = null
}
