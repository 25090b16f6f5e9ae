/*
 * Keeps the parent's defaults: FullName starts null and CustomerID starts at 0.
 */
package jp.taltevia.peacesigns.models

/**
 * Adds FullName and CustomerID to the reply fields inherited from ReplyModel.
 */
class ReplyUserModel : ReplyModel() {
    var FullName: String? = null;
    var CustomerID: Int = 0;
}
