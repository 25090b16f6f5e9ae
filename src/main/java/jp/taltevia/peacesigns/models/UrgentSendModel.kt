package jp.taltevia.peacesigns.models

class UrgentSendModel {
    var SendAll: Boolean = false
    /**
     * Defaults to null. SendAll is stored separately from this list.
     */
    var Destinations: List<Int>? = null
    var QuestionCD: String = ""
}
