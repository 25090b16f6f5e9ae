package app.adapters

import jp.taltevia.peacesigns.controls.DatePicker
import org.threeten.bp.LocalDate

/** Told by controls.DatePicker when the user picks a date. */
fun interface OnDateSelectedListener {
    fun onDateSelected(view: DatePicker, date: LocalDate)
}
