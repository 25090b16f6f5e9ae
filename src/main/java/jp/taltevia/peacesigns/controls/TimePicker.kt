/*
 * Shows a chosen time of day in a read-only text field and edits it through a dialog. The starting
 * time may come from the selectedTime XML attribute, which is parsed while the view is
 * constructed. setSelectedTime and set24Hours each re-render the text through updateText. Touching
 * an enabled field opens an AlertDialog holding a platform TimePicker preset to the current time.
 */
package jp.taltevia.peacesigns.controls

import org.threeten.bp.LocalTime
import org.threeten.bp.chrono.IsoChronology
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.jdk8.Jdk8Methods
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.adapters.SelectedTimeListener
import app.callbacks.DialogInputListener
import jp.taltevia.peacesigns.R
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText

/**
 * 時間選択
 */
class TimePicker(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs, 0) {
    /** 選択変更イベントリスナー  */
    var selectedTimeListener: SelectedTimeListener? = null
    /** 選択された時間  */
    private var selectedTime: LocalTime? = null
    private var is24Hours = true

    /**
     * 選択された時間テキストを更新
     */
    fun updateText() {
        // A null time clears the field; otherwise the time is shown in the default locale's short
        // time style with the ISO calendar.
        this.setText(if (selectedTime == null) "" else DateTimeFormatterBuilder().apply { appendLocalized(null, FormatStyle.SHORT) }.toFormatter().withChronology(IsoChronology.INSTANCE).format(selectedTime))
    }

    /**
     * 選択された時間の取得
     * @return 選択された時間
     */
    fun getSelectedTime(): LocalTime? {
        return selectedTime
    }

    fun setOnSelectedTimeChangeListener(listener: SelectedTimeListener?) {
        this.selectedTimeListener = listener
    }

    /**
     * 選択された項目を変更
     * @param selectedTime 選択時間
     */
    fun setSelectedTime(selectedTime: LocalTime?) {
        this@TimePicker.selectedTime = selectedTime
        updateText()
    }

    fun set24Hours(is24Hours: Boolean) {
        this.is24Hours = is24Hours
        updateText()
    }

    /**
     * タッチ
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // The base class has already seen the event; a disabled field opens no dialog.
        if (!this.isEnabled) return false
        val picker = android.widget.TimePicker(context)
        picker.setIs24HourView(is24Hours)
        if (selectedTime != null) {
            picker.setHour(this.selectedTime!!.hour)
            picker.setMinute(this.selectedTime!!.minute)
        }
        val builder = AlertDialog.Builder(context).apply {
            // ダイアログの表示ビューとして時間選択を設定
            setView(picker)
            // The button labelled OK is the negative button and hands this control, 4 and the
            // picker to DialogInputListener; the キャンセル button has no listener and just closes the
            // dialog.
            setNegativeButton("OK", DialogInputListener(this@TimePicker, 4, picker))
            setPositiveButton("キャンセル", null)
        }
        builder.create().show()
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
        // The typed array must be recycled, so the finally block releases it even if parsing
        // throws.
        val attr = context.obtainStyledAttributes(attrs, R.styleable.TimePicker, 0, 0)
        try {
            if (attr.hasValue(R.styleable.TimePicker_selectedTime)) {
                val timeStr: String? = attr.getString(R.styleable.TimePicker_selectedTime)
                if (timeStr != null) {
                    val formatter = DateTimeFormatter.ISO_LOCAL_TIME
                    Jdk8Methods.requireNonNull(formatter, "formatter")
                    // Accepts forms such as 07:30 or 07:30:15; a malformed value throws during
                    // inflation.
                    selectedTime = formatter.parse(timeStr, LocalTime.FROM) as LocalTime
                }
            }
        } finally {
            attr.recycle()
        }
        this.isCursorVisible = false
        this.keyListener = null
        updateText()
    }
}
