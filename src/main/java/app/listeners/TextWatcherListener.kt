package app.listeners

import androidx.databinding.InverseBindingListener
import app.binding.RingtoneEditBinding
import app.binding.RingtoneSettingBinding

/**
 * Text write-backs of the bindings' inputs, told apart by kind: 4 RingtoneEditBinding's value
 * input into valueText; 5 RingtoneSettingBinding's name input into customerName. Kind 6 only holds
 * the question pager binding (target) for the page-change callback (CompositeCallback kind 0).
 */
class TextWatcherListener(val kind: Int, val target: Any) : InverseBindingListener {

    override fun onChange() {
        when (kind) {
            4 -> {
                val binding = target as RingtoneEditBinding
                binding.viewModel?.valueText?.value = binding.valueInput.text?.toString()
            }
            5 -> {
                val binding = target as RingtoneSettingBinding
                binding.viewModel?.customerName?.value = binding.mboundView1.text?.toString()
            }
        }
    }
}
