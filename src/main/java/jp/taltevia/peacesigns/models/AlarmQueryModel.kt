package jp.taltevia.peacesigns.models

/**
 * アラーム時刻
 */
class AlarmQueryModel {
    /** 通知ID  */
    var NotifyID: Int? = null

    /** タイトル  */
    var Title: String? = null

    /** メッセージ  */
    var Message: String? = null

    /** 現在時刻  */
    var CurrentTime: Long? = null

    /** 次回アラーム時刻  */
    var NextAlarmTime: Long? = null

    /** スヌーズ時刻  */
    var SnoozeTime: Long? = null

    /** 試行回数  */
    var TryCount = 0
}
