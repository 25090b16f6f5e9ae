/*
 * Holds registration data: an app message ID, a customer ID and name, and a device type that
 * defaults to 1.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * Open so that RegistrationWithTimeModel can extend it with a call time.
 */
open class RegistrationModel {
    @SerializedName("AppMessageID") var appMessageID: String? = null;
    var CustomerID: Int = 0;

    @SerializedName("CustomerName") var customerName: String? = null;

    var DeviceType: Short = 1;
}
