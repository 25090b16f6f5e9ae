/*
 * One receiver's record of an urgent check, read by Gson, holding question, answer, timing and id
 * fields. Fields without annotations use their own names as JSON keys, and the answer fields plus
 * answerType are nullable, while QuestionType and TryCount default to zero.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalDate

class UrgentReceiveModel {
  var NickName : String =""
  @SerializedName("QuestionName") var questionName : String =""
  var CheckDate: LocalDate? = null
  @SerializedName("EstimateTime") var estimateTime: LocalDateTime? = null
  var ResponseTime: LocalDateTime? = null
  var ConfirmTime: LocalDateTime? = null
  var QuestionCD : String =""
  @SerializedName("AnswerCD") var answerCD : String? = null
  @SerializedName("AnswerName") var answerName : String? = null
  var ContractID : Int = 0
  @SerializedName("AnswerType") var answerType : Short? = null
  var QuestionType : Short = 0
  var TryCount:Short = 0
  @SerializedName("NotifyID") var notifyID: Long = 0
  var NotifyReceiveID: Long = 0
  var CustomerID: Int = 0
}
