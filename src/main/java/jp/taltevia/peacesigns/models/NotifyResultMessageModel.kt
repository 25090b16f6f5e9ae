/*
 * Bundles result rows, notify IDs and a message text; both arrays may be null.
 */
package jp.taltevia.peacesigns.models

class NotifyResultMessageModel {
    var Result: Array<NotifyResultModel>? = null
    var Notifies: Array<Long>? = null
    var Message: String = ""
}
