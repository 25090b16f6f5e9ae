/*
 * Wraps one weekday, call time and selected flag for data binding. The constructor values are
 * copied once into MutableLiveData holders. getCallTime and getWeekdayValue return the fixed
 * constructor values, while getWeekday, callTimeData and getIsSelected expose the holders, which
 * can differ after new values are set.
 */
package jp.taltevia.peacesigns.models

import org.threeten.bp.LocalTime
import androidx.lifecycle.MutableLiveData

/**
 * 定期通話のViewModel
 * @param weekday    曜日
 * @param callTime    時刻
 */
class CallTimeViewModel(
    /** 曜日  */
    private val weekday: Short = 0, /** 時刻  */
    private val callTime: LocalTime? = null,
    val isSelected: Boolean = false
    ) {

    /** 曜日  */
    private val Weekday = MutableLiveData<Short>()

    /** 時刻  */
    private val CallTime = MutableLiveData<LocalTime>()

    /** 選択されているか  */
    private val IsSelected = MutableLiveData<Boolean>()

    fun getCallTime(): LocalTime? {
        return callTime
    }

    fun getWeekday(): MutableLiveData<Short> {
        return Weekday
    }

    val callTimeData: MutableLiveData<LocalTime>
        get() = CallTime

    fun getWeekdayValue(): Short {
        return weekday
    }

    fun getIsSelected(): MutableLiveData<Boolean> {
        return IsSelected
    }

    /**
     * コンストラクタ
     * @param weekday    曜日
     * @param callTime    時刻
     */
    init {
        // LiveData.setValue must run on the main thread, so instances are built there.
        Weekday.setValue(weekday)
        CallTime.setValue(callTime)
        IsSelected.setValue(isSelected)
    }
}
