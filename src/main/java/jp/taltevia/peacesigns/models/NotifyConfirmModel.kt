package jp.taltevia.peacesigns.models

class NotifyConfirmModel {
    var NotifyID: Long = 0
    /**
     * One confirmation holds several customer IDs in an array, which is null until set.
     */
    var CustomerID: IntArray? = null
    var IsConfirmed : Boolean = false
}
