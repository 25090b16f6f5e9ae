/*
 * Writes picker values back into owner.mViewModel on two-way binding changes, with mode choosing
 * the source widget. Modes 0 to 2 fill callTimes indices 1, 3 and 6, and any other mode sets
 * ignoreDays.
 */
package app.binding

import util.CheckedBindings
import androidx.databinding.ViewDataBinding
import androidx.databinding.InverseBindingListener

class NumberPickerCallback(val owner: FragmentSettingBinding, val mode: Int) : InverseBindingListener {
    override fun onChange() {
        when (mode) {
            0 -> {
                val value = CheckedBindings.selectedValue(owner.timePicker1)
                val terms = owner.mViewModel
                // A null callTimes value, or an array of fewer than 2 entries, leaves the update
                // undone, because getFromArray yields null.
                terms?.callTimes?.value.also { array ->
                    array?.also { ViewDataBinding.getFromArray(it, 1)?.value = value }
                }
            }
            1 -> {
                val value = CheckedBindings.selectedValue(owner.timePicker3)
                val terms = owner.mViewModel
                terms?.callTimes?.value.also { array ->
                    array?.also { ViewDataBinding.getFromArray(it, 3)?.value = value }
                }
            }
            2 -> {
                val value = CheckedBindings.selectedValue(owner.timePicker6)
                val terms = owner.mViewModel
                // Index 6 is written only when the array holds at least 7 entries.
                terms?.callTimes?.value.also { array ->
                    array?.also { ViewDataBinding.getFromArray(it, 6)?.value = value }
                }
            }
            else -> {
                // Any mode other than 0, 1 or 2, including a negative one, reads
                // repeatCountPicker.
                val value = owner.repeatCountPicker.selectedValue
                val terms = owner.mViewModel
                terms?.ignoreDays?.value = value
            }
        }
    }
}
