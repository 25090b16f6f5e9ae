package jp.taltevia.peacesigns.models

/**
 * Adds FullName and CustomerID to the reply fields inherited from ReplyModelZZZZ.
 */
class ReplyUserModelZZZZ : ReplyModelZZZZ() {
    var FullName: String? = null;
    var CustomerID: Int = 0;
}
