package jp.taltevia.peacesigns.models

/**
 * 回答
 */
class AnswerModel {
    /** 回答表示順  */
    var DispOrder = 0

    /** 回答コード  */
    var AnswerCD: String = ""

    /** 回答名  */
    var AnswerName: String = ""

    /** 回答型  */
    var AnswerType: Short = 0
}
