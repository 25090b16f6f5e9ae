/*
 * Callback contract with one method that receives both the picker and the chosen LocalDate.
 */
package app.adapters

import jp.taltevia.peacesigns.controls.DatePicker
import org.threeten.bp.LocalDate

/** Told when a date is chosen in a DatePicker's dialog. */
interface OnDateSelectedListener {
    fun onDateSelected(picker: DatePicker, date: LocalDate)
}
