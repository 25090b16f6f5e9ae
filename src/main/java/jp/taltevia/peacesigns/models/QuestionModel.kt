package jp.taltevia.peacesigns.models

class QuestionModel {
    var QuestionCD: String = "";
    var QuestionName: String = "";
    var Description: String = "";
    var QuestionType: Short = 0;

    /**
     * Answers is a mutable list, null until assigned, unlike the array in NotifyModel.
     */
    var Answers: MutableList<AnswerModel>? = null
}
