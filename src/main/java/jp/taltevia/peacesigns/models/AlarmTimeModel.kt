package jp.taltevia.peacesigns.models

/**
 * アラーム時刻
 */
class AlarmTimeModel {
    /** 次回時刻  */
    var NextTime: Long = 0
}
