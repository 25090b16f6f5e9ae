package jp.taltevia.peacesigns.models

/**
 * アプリURL情報
 */
class AppUrlModel {
    /** URL  */
    var Url: String = ""

    /** メッセージ  */
    var Message: String = ""
}
