package app.adapters

import jp.taltevia.peacesigns.controls.TimePicker
import org.threeten.bp.LocalTime

/** Told by controls.TimePicker when its selected time changes. */
fun interface SelectedTimeListener {
    fun onTimeSelected(view: TimePicker, time: LocalTime?)
}
