package jp.taltevia.peacesigns.models

import Q4.i
import androidx.lifecycle.D_2

/**
 * 定期通話のViewModel
 * @param weekday    曜日
 * @param callTime    時刻
 */
class CallTimeViewModel(
    /** 曜日  */
    private val weekday: Short = 0, /** 時刻  */
    private val callTime: i? = null,
    val isSelected: Boolean = false
    ) {

    /** 曜日  */
    private val Weekday = D_2<Short>()

    /** 時刻  */
    private val CallTime = D_2<i>()

    /** 選択されているか  */
    private val IsSelected = D_2<Boolean>()

    /**
     * Returns the constructor value; later changes posted to callTimeData are not reflected here.
     */
    fun getCallTime(): i? {
        return callTime
    }

    fun getWeekday(): D_2<Short> {
        return Weekday
    }

    val callTimeData: D_2<i>
        get() = CallTime

    fun getWeekdayValue(): Short {
        return weekday
    }

    fun getIsSelected(): D_2<Boolean> {
        return IsSelected
    }

    /**
     * コンストラクタ
     * @param weekday    曜日
     * @param callTime    時刻
     */
    init {
        // Seeds each holder with the constructor values so they start out matching the plain
        // getters.
        Weekday.k(weekday)
        CallTime.k(callTime)
        IsSelected.k(isSelected)
    }
}
