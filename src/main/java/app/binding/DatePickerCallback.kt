/*
 * Copies a widget's current value back into owner.mViewModel when two-way binding reports a
 * change, with mode choosing the widget and the target field. Indices 2 and 4 of callTimes are
 * written here, and nothing is written while mViewModel is null.
 */
package app.binding

import util.CheckedBindings
import androidx.databinding.ViewDataBinding
import androidx.databinding.InverseBindingListener

/**
 * Modes 0 to 3 select their own branch, and any other value, including a negative one, falls
 * through to the start-date branch.
 */
class DatePickerCallback(val owner: FragmentSettingBinding, val mode: Int) : InverseBindingListener {
    override fun onChange() {
        when (mode) {
            0 -> {
                val value = owner.endDatePicker.selectedDate
                val terms = owner.mViewModel
                terms?.ignoreEndDate?.value = value
            }
            1 -> {
                val value = CheckedBindings.selectedValue(owner.timePicker2)
                val terms = owner.mViewModel
                // getFromArray returns null for an out-of-range index, so a callTimes array with
                // fewer than 3 entries skips the update.
                terms?.callTimes?.value.also { array ->
                    array?.also { ViewDataBinding.getFromArray(it, 2)?.value = value }
                }
            }
            2 -> {
                val value = CheckedBindings.selectedValue(owner.timePicker4)
                val terms = owner.mViewModel
                // Here the array needs at least 5 entries for index 4 to be written.
                terms?.callTimes?.value.also { array ->
                    array?.also { ViewDataBinding.getFromArray(it, 4)?.value = value }
                }
            }
            3 -> {
                val value = owner.allDaySwitch.isChecked
                val terms = owner.mViewModel
                terms?.isIgnoreEnabled?.value = value
            }
            else -> {
                val value = owner.startPicker.selectedDate
                val terms = owner.mViewModel
                terms?.ignoreStartDate?.value = value
            }
        }
    }
}
