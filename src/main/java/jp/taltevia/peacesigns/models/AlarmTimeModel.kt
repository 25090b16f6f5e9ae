package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName

/**
 * アラーム時刻
 */
class AlarmTimeModel {
    /** 次回時刻  */
    @SerializedName("NextTime") var nextTime: Long = 0
}
