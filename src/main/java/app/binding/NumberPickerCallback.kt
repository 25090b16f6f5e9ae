package app.binding

import app.bindingadapter.ViewAdapters
import app.databinding.Binding
import app.databinding.Callback

/**
 * Same pattern as the date callback: modes 0 to 2 fill times slots 1, 3 and 6, and any other mode
 * sets repeatCount.
 */
class NumberPickerCallback(val owner: ScheduleSettingsBinding, val mode: Int) : Callback {
    override fun run() {
        when (mode) {
            0 -> {
                val value = ViewAdapters.selectedValue(owner.repeatTimePickerSource)
                val terms = owner.viewModel
                // Nothing is written while the view model, its times array or the slot is null.
                terms?.times?.value.also { array ->
                    array?.also { Binding.getFromArray(1, it)?.value = value }
                }
            }
            1 -> {
                val value = ViewAdapters.selectedValue(owner.snoozeTimePickerSource)
                val terms = owner.viewModel
                terms?.times?.value.also { array ->
                    array?.also { Binding.getFromArray(3, it)?.value = value }
                }
            }
            2 -> {
                val value = ViewAdapters.selectedValue(owner.repeatLayoutSource)
                val terms = owner.viewModel
                terms?.times?.value.also { array ->
                    array?.also { Binding.getFromArray(6, it)?.value = value }
                }
            }
            else -> {
                val value = owner.repeatCountPicker.selectedValue
                val terms = owner.viewModel
                terms?.repeatCount?.value = value
            }
        }
    }
}
