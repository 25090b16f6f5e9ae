package app.callbacks

import androidx.databinding.InverseBindingListener
import app.adapters.OnDateSelectedListener
import app.binding.RingtoneSettingBinding
import app.binding.SmsInputBinding
import jp.taltevia.peacesigns.controls.DatePicker
import org.threeten.bp.LocalDate

/**
 * Write-backs told apart by kind: 3 a DatePicker's date pick, handed to the write-back in target;
 * 6 SmsInputBinding's serial-key input into serialKey; 7 RingtoneSettingBinding's time picker into
 * callTime.
 */
class DateChangeAdapter(val kind: Int, val target: Any) : InverseBindingListener, OnDateSelectedListener {

    override fun onDateSelected(view: DatePicker, date: LocalDate) {
        (target as InverseBindingListener).onChange()
    }

    override fun onChange() {
        when (kind) {
            6 -> {
                val binding = target as SmsInputBinding
                binding.viewModel?.serialKey?.value = binding.editSmsText.text?.toString()
            }
            7 -> {
                val binding = target as RingtoneSettingBinding
                binding.viewModel?.callTime?.value = binding.mboundView3.getSelectedTime()
            }
            else -> (target as InverseBindingListener).onChange()
        }
    }
}
