/*
 * Static adapters that push values into views and read them back for two-way binding. Each setter
 * compares before it writes, and each getter is read after the matching listener reports a change.
 */
package util

import android.widget.CompoundButton
import androidx.databinding.InverseBindingListener
import app.adapters.SelectedTimeListener
import jp.taltevia.peacesigns.controls.NumberPicker
import jp.taltevia.peacesigns.controls.TimePicker
import org.threeten.bp.LocalTime

/**
 * The app's binding adapters for checkable views and its picker controls: set a state only when it
 * differs, wire a two-way write-back, read a picker's value.
 */
object CheckedBindings {
    @JvmStatic
    fun setChecked(view: CompoundButton, checked: Boolean) {
        // A write of the value already shown is skipped, so it does not fire the checked-change
        // listener and start one more write-back.
        if (view.isChecked != checked) {
            view.isChecked = checked
        }
    }

    @JvmStatic
    fun setTime(view: TimePicker, time: LocalTime?) {
        // LocalTime compares by value and null equals null, so the same time, or a repeated null,
        // leaves the picker alone.
        if (view.getSelectedTime() != time) {
            view.setSelectedTime(time)
        }
    }

    @JvmStatic
    fun setOnTimeChangedListener(view: TimePicker, listener: InverseBindingListener?) {
        // A null listener clears the picker's listener; otherwise each change only tells the
        // binding to read selectedTime again.
        view.setOnSelectedTimeChangeListener(
            if (listener == null) null else SelectedTimeListener { _, _ -> listener.onChange() }
        )
    }

    @JvmStatic
    fun selectedTime(view: TimePicker): LocalTime? = view.getSelectedTime()

    /**
     * Returns the same time as selectedTime, so bindings on either attribute read the picker
     * alike.
     */
    @JvmStatic
    fun selectedValue(view: TimePicker): LocalTime? = view.getSelectedTime()

    @JvmStatic
    fun selectedValue(view: NumberPicker): Int? = view.selectedValue
}
