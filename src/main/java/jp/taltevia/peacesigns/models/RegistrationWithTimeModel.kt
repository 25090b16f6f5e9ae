package jp.taltevia.peacesigns.models

import datetime.RingTone

/**
 * Adds CallTime to the inherited registration fields, and CallTime stays null until assigned.
 */
class RegistrationWithTimeModel : RegistrationModel() {
    var CallTime: RingTone? = null;
}
