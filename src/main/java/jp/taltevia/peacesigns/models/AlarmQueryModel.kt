package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * アラーム時刻
 */
class AlarmQueryModel {
    /** 通知ID  */
    @SerializedName("NotifyID") var notifyID: Int? = null

    /** タイトル  */
    @SerializedName("Title") var title: String? = null

    /** メッセージ  */
    @SerializedName("Message") var message: String? = null

    /** 現在時刻  */
    var CurrentTime: Long? = null

    /** 次回アラーム時刻  */
    @SerializedName("NextAlarmTime") var nextAlarmTime: Long? = null

    /** スヌーズ時刻  */
    @SerializedName("SnoozeTime") var snoozeTime: Long? = null

    /** 試行回数  */
    @SerializedName("TryCount") var tryCount = 0
}
