/*
 * Pairs a customer ID with a nickname; both JSON keys follow the property names.
 */
package jp.taltevia.peacesigns.models

class CustomerNameModel {
    var CustomerID: Int = 0
    var NickName: String = ""
}
