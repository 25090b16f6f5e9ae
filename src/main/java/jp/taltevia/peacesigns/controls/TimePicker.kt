package jp.taltevia.peacesigns.controls

import Q4.i
import R4.f_2
import S4.b_2
import S4.h_2
import S4.r_2
import S4.z_2
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.adapters.SelectedTimeListener
import app.callbacks.DialogClickListener2
import app.callbacks.TimePickerStyleable
import app.dialog.DialogBuilderHolder
import n.y_2

/**
 * 時間選択
 */
class TimePicker(context: Context, attrs: AttributeSet) : y_2(context, attrs, 0) {
    /** 選択変更イベントリスナー  */
    var selectedTimeListener: SelectedTimeListener? = null
    /** 選択された時間  */
    private var selectedTime: i? = null
    private var is24Hours = true

    /**
     * 選択された時間テキストを更新
     */
    fun updateText() {
        // An unset time shows as empty text; otherwise the time is formatted in short style.
        this.setText(if (selectedTime == null) "" else r_2().apply { b(h_2(null, 0, z_2.SHORT)) }.p().f(f_2.d).a(selectedTime))
    }

    /**
     * 選択された時間の取得
     * @return 選択された時間
     */
    fun getSelectedTime(): i? {
        return selectedTime
    }

    fun setOnSelectedTimeChangeListener(listener: SelectedTimeListener?) {
        this.selectedTimeListener = listener
    }

    /**
     * 選択された項目を変更
     * @param selectedTime 選択時間
     */
    fun setSelectedTime(selectedTime: i?) {
        this@TimePicker.selectedTime = selectedTime
        updateText()
    }

    /**
     * The flag takes effect in the picker shown on the next touch.
     */
    fun set24Hours(is24Hours: Boolean) {
        this.is24Hours = is24Hours
        updateText()
    }

    /**
     * タッチ
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // The base handler still runs first, but a disabled view opens no dialog.
        if (!this.isEnabled) return false
        // A new picker is built on every touch, preset from the current time when one is set.
        val inflater = android.widget.TimePicker(context)
        inflater.setIs24HourView(is24Hours)
        if (selectedTime != null) {
            inflater.setHour(this.selectedTime!!.d.toInt())
            inflater.setMinute(this.selectedTime!!.e.toInt())
        }
        val builder = DialogBuilderHolder(context).apply {
            // ダイアログの表示ビューとして時間選択を設定
            (params as h.c_2).q = inflater
            setNegativeButton("OK", DialogClickListener2(this@TimePicker, 4, inflater))
            setPositiveButton("キャンセル", null)
        }
        builder.buildDialog().show()
        return false
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs   属性
     */
    init {
        // The attributes are recycled in finally so they are released even if parsing throws.
        val attr = context.obtainStyledAttributes(attrs, TimePickerStyleable.attrs, 0, 0)
        try {
            if (attr.hasValue(0)) {
                val timeStr: String? = attr.getString(0)
                if (timeStr != null) {
                    val formatter = b_2.i_2
                    e2.c_2.t(formatter, "formatter")
                    selectedTime = formatter.c(timeStr, i.q) as i
                }
            }
        } finally {
            attr.recycle()
        }
        // No cursor and no key listener, so the time changes only through the dialog.
        this.isCursorVisible = false
        this.keyListener = null
        updateText()
    }
}
