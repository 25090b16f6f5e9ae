/*
 * Describes a question with its code, name, description, type and a mutable list of answer
 * entries.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class QuestionModel {
    @SerializedName("QuestionCD") var questionCD: String = "";
    @SerializedName("QuestionName") var questionName: String = "";
    @SerializedName("Description") var description: String = "";
    @SerializedName("QuestionType") var questionType: Short = 0;

    /**
     * Null until set, and its JSON key is the property name Answers.
     */
    var Answers: MutableList<AnswerModel>? = null
}
