/*
 * Startup texts read by Gson; StartMessage has no annotation, so its JSON key is its own name.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

class StartupModel {
    val StartMessage: String = ""
    @SerializedName("PlanName") val planName: String = ""
    @SerializedName("TrialMessage") val trialMessage: String = ""
}
