/*
 * Implements both the date-pick callback and InverseBindingListener, so one instance can serve a
 * DatePicker or a direct write-back. onChange switches on kind to choose which binding type target
 * is cast to and which view model field is filled.
 */
package app.callbacks

import androidx.databinding.InverseBindingListener
import app.adapters.OnDateSelectedListener
import app.binding.FragmentWelcomeBinding
import app.binding.FragmentLoginBinding
import jp.taltevia.peacesigns.controls.DatePicker
import org.threeten.bp.LocalDate

/**
 * Write-backs told apart by kind: 3 a DatePicker's date pick, handed to the write-back in target;
 * 6 FragmentLoginBinding's serial-key input into serialKey; 7 FragmentWelcomeBinding's time picker into
 * callTime.
 */
class DateChangeAdapter(val kind: Int, val target: Any) : InverseBindingListener, OnDateSelectedListener {

    /**
     * The date and the view are ignored, and the pick only triggers target's write-back.
     */
    override fun onDateSelected(view: DatePicker, date: LocalDate) {
        (target as InverseBindingListener).onChange()
    }

    override fun onChange() {
        when (kind) {
            6 -> {
                val binding = target as FragmentLoginBinding
                // A null view model or serialKey skips the write, and input without text is stored
                // as null.
                binding.viewModel?.serialKey?.value = binding.editSmsText.text?.toString()
            }
            7 -> {
                val binding = target as FragmentWelcomeBinding
                binding.viewModel?.callTime?.value = binding.mboundView3.getSelectedTime()
            }
            else -> (target as InverseBindingListener).onChange()
        }
    }
}
