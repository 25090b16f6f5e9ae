package jp.taltevia.peacesigns.models

/**
 * Both texts are read-only and start as empty strings.
 */
class TermModel {
    val Terms : String = ""
    val Privacy:String = ""
}
