/*
 * Carries a periodic-call configuration for Gson: call time or times, a no-reply alert, and a
 * holiday window given by start date, day count, end date and type.
 */
package jp.taltevia.peacesigns.models

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/**
 * 定期通話設定モデル
 */
class CallConfigModel {
    /** ユーザID  */
    @SerializedName("ID") var id: Int? = null

    /** 通話時刻  */
    @SerializedName("CallTime") var callTime: LocalTime? = null

    /** 通話時刻一覧  */
    @SerializedName("CallTimes") var callTimes: Array<LocalTime?>? = null

    /** 未返信アラート時間  */
    @SerializedName("NoReplyAlert") var noReplyAlert: Int? = null

    /** この日から休暇に入る  */
    @SerializedName("IgnoreStartDate") var ignoreStartDate: LocalDate? = null

    /** 休暇設定:指定日数  */
    @SerializedName("IgnoreDays") var ignoreDays: Short = 0

    /** この日まで休暇  */
    @SerializedName("IgnoreEndDate") var ignoreEndDate: LocalDate? = null

    /** 休暇機能有効種別  */
    @SerializedName("IgnoreType") var ignoreType: Short = 0
    /**
     * These fields have no SerializedName, so under Gson's default naming the property names
     * themselves are the JSON keys.
     */
    var ServiceType: Short = 0
    var ServiceMenuCD: String? = null
    var Name: String? = null
    @SerializedName("CallTimeType") var callTimeType: Short = 0
}
