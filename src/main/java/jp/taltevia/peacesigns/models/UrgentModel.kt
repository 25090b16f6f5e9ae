/*
 * One urgent check and its receivers, read by Gson; fields without annotations use their own names
 * as keys. totalCount and answeredCount together give progress, such as 1 of 3 answered.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalDate

class UrgentModel {
    @SerializedName("ApplyTime") var applyTime: LocalDateTime? = null
    var Receivers: Array<ReceiverModel>? = null
    var CheckDate: LocalDate? = null
    @SerializedName("EstimateTime") var estimateTime: LocalDateTime? = null
    var QuestionCD : String = ""
    @SerializedName("QuestionName") var questionName: String =  ""
    @SerializedName("NotifyID") var notifyID: Long = 0L

    fun totalCount():Int{
        return if (Receivers != null){
            Receivers!!.size
        }else{
            0
        }
    }

    /**
     * A receiver counts only if its AnswerCD is neither null nor empty, so the values "A", "" and
     * null give 1.
     */
    fun answeredCount(): Int{
        var count = 0
        if (Receivers != null){
            for (m in Receivers!!){
                if (m.AnswerCD != null && m.AnswerCD != ""){
                    count ++
                }
            }
        }
        return count
    }
}
