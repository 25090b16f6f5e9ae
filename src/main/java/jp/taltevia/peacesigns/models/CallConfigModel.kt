package jp.taltevia.peacesigns.models

import Q4.g_2
import Q4.i

/**
 * 定期通話設定モデル
 */
class CallConfigModel {
    /** ユーザID  */
    var ID: Int? = null

    /** 通話時刻  */
    var CallTime: i? = null

    /** 通話時刻一覧  */
    var CallTimes: Array<i>? = null

    /** 未返信アラート時間  */
    var NoReplyAlert: Int? = null

    /** この日から休暇に入る  */
    var IgnoreStartDate: g_2? = null

    /** 休暇設定:指定日数  */
    var IgnoreDays: Short = 0

    /** この日まで休暇  */
    var IgnoreEndDate: g_2? = null

    /** 休暇機能有効種別  */
    var IgnoreType: Short = 0
    /**
     * ServiceType and CallTimeType start at 0, ServiceMenuCD and Name at null, until a caller
     * assigns them.
     */
    var ServiceType: Short = 0
    var ServiceMenuCD: String? = null
    var Name: String? = null
    var CallTimeType: Short = 0
}
