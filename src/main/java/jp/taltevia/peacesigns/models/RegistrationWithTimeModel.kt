/*
 * Extends the registration data with an optional call time of day.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalTime

class RegistrationWithTimeModel : RegistrationModel() {
    @SerializedName("CallTime") var callTime: LocalTime? = null;
}
