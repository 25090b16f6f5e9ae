package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * 回答
 */
class AnswerModel {
    /** 回答表示順  */
    var DispOrder = 0

    /** 回答コード  */
    @SerializedName("AnswerCD") var answerCD: String = ""

    /** 回答名  */
    @SerializedName("AnswerName") var answerName: String = ""

    /** 回答型  */
    @SerializedName("AnswerType") var answerType: Short = 0
}
