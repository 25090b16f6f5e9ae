package jp.taltevia.peacesigns.models

import org.threeten.bp.LocalTime

/**
 * 定期通話時間モデル
 */
class CallTimeModel {
    /** 曜日  */
    var Weekday: Short = 0

    /** 時分  */
    var CallTime: LocalTime? = null
}
