/*
 * Status response read by Gson: confirmation and message flags, an observer count, a heartbeat
 * record, urgent records and the next alarm time, each under its PascalCase JSON key.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime

class StatusModel {
    @SerializedName("IsConfirmed") var isConfirmed: Boolean = false
    @SerializedName("IsLoginTarget") var isLoginTarget:Boolean = false
    @SerializedName("HasMessage") var hasMessage :Boolean = false
    @SerializedName("CountObserver") var countObserver: Int = 0
    @SerializedName("HeartBeat") var heartBeat: UrgentReceiveModel?=null
    @SerializedName("HasNotifyConfirm") var hasNotifyConfirm:Boolean = false
    @SerializedName("Urgents") var urgents:Array<UrgentReceiveModel>?=null
    @SerializedName("NextAlermTime") var nextAlermTime:LocalDateTime?=null
}
