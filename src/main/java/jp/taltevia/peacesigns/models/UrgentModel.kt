package jp.taltevia.peacesigns.models

import Q4.ApplyTime
import Q4.DateValue

class UrgentModel {
    var ApplyTime: ApplyTime? = null
    var Receivers: Array<ReceiverModel>? = null
    var CheckDate: DateValue? = null
    var EstimateTime: ApplyTime? = null
    var QuestionCD : String = ""
    var QuestionName: String =  ""
    var NotifyID: Long = 0L

    /**
     * Receivers being null counts as zero receivers.
     */
    fun totalCount():Int{
        return if (Receivers != null){
            Receivers!!.size
        }else{
            0
        }
    }

    /**
     * A receiver counts as answered only when AnswerCD is neither null nor empty. Null Receivers
     * gives 0.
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
