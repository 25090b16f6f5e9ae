package jp.taltevia.peacesigns.models

import datetime.ApplyTime

class NotifyModel {
    var ContractID: Int = 0;
    var NotifyID: Long = 0;
    var NotifyReceiveID: Long = 0;
    var TryCount: Int = 0;

    var QuestionCD: String = "";
    var QuestionName: String = "";
    var Message: String = "";
    var QuestionType: Short = 0;

    var EstimateTime: ApplyTime? = null
    var ThanksTitle: String? = null
    var ThanksBody: String? = null
    var CheckDate: ApplyTime? = null

    /**
     * Answers stays null until it is assigned, so check it before iterating.
     */
    var Answers: Array<AnswerModel>? = null
}
