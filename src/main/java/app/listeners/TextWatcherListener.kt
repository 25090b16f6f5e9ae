/*
 * onChange copies a text input back into its view model's LiveData, choosing the binding to read
 * by kind. Any other kind, 6 included, writes nothing.
 */
package app.listeners

import androidx.databinding.InverseBindingListener
import app.binding.FragmentConfigBinding
import app.binding.FragmentWelcomeBinding

/**
 * Text write-backs of the bindings' inputs, told apart by kind: 4 FragmentConfigBinding's value
 * input into valueText; 5 FragmentWelcomeBinding's name input into customerName. Kind 6 only holds
 * the question pager binding (target) for the page-change callback (CompositeCallback kind 0).
 */
class TextWatcherListener(val kind: Int, val target: Any) : InverseBindingListener {

    override fun onChange() {
        when (kind) {
            4 -> {
                val binding = target as FragmentConfigBinding
                // Without a view model the write is skipped. An empty input writes an empty
                // string, and a null text writes null.
                binding.viewModel?.valueText?.value = binding.valueInput.text?.toString()
            }
            5 -> {
                val binding = target as FragmentWelcomeBinding
                binding.viewModel?.customerName?.value = binding.mboundView1.text?.toString()
            }
        }
    }
}
