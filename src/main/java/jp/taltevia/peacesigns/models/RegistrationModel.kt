package jp.taltevia.peacesigns.models

/**
 * This class is open so RegistrationWithTimeModel can extend it; DeviceType defaults to 1.
 */
open class RegistrationModel {
    var AppMessageID: String? = null;
    var CustomerID: Int = 0;

    var CustomerName: String? = null;

    var DeviceType: Short = 1;
}
