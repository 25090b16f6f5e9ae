/*
 * Sets a confirmed flag for one notification across an array of customer IDs.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class NotifyConfirmModel {
    @SerializedName("NotifyID") var notifyID: Long = 0
    var CustomerID: IntArray? = null
    var IsConfirmed : Boolean = false
}
