package jp.taltevia.peacesigns.models

import Q4.ApplyTime
import Q4.DateValue

class UrgentReceiveModel {
  var NickName : String =""
  var QuestionName : String =""
  var CheckDate: DateValue? = null
  var EstimateTime: ApplyTime? = null
  var ResponseTime: ApplyTime? = null
  var ConfirmTime: ApplyTime? = null
  var QuestionCD : String =""
  /**
   * Null or empty means not yet answered, the same test answeredCount uses.
   */
  var AnswerCD : String? = null
  var AnswerName : String? = null
  var ContractID : Int = 0
  var AnswerType : Short? = null
  var QuestionType : Short = 0
  var TryCount:Short = 0
  var NotifyID: Long = 0
  var NotifyReceiveID: Long = 0
  var CustomerID: Int = 0
}
