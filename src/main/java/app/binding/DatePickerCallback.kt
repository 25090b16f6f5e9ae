package app.binding

import app.bindingadapter.ViewAdapters
import app.databinding.Binding
import app.databinding.Callback

/**
 * Copies one picker into the view model, chosen by mode; any mode outside 0 to 3 copies the start
 * date. A null view model writes nothing.
 */
class DatePickerCallback(val owner: ScheduleSettingsBinding, val mode: Int) : Callback {
    override fun run() {
        when (mode) {
            0 -> {
                val value = owner.endDatePicker.selectedDate
                val terms = owner.viewModel
                terms?.endDate?.value = value
            }
            1 -> {
                val value = ViewAdapters.selectedValue(owner.endTimeOptionPicker)
                val terms = owner.viewModel
                // The end time goes to slot 2 of times; a null array or a null slot skips the
                // write.
                terms?.times?.value.also { array ->
                    array?.also { Binding.getFromArray(2, it)?.value = value }
                }
            }
            2 -> {
                val value = ViewAdapters.selectedValue(owner.endTimePicker)
                val terms = owner.viewModel
                terms?.times?.value.also { array ->
                    array?.also { Binding.getFromArray(4, it)?.value = value }
                }
            }
            3 -> {
                val value = owner.allDaySwitch.isChecked
                val terms = owner.viewModel
                terms?.allDay?.value = value
            }
            else -> {
                val value = owner.startDatePicker.selectedDate
                val terms = owner.viewModel
                terms?.startDate?.value = value
            }
        }
    }
}
