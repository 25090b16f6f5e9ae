/*
 * A functional interface, so a lambda can serve as the listener; the time it receives may be null.
 */
package app.adapters

import jp.taltevia.peacesigns.controls.TimePicker
import org.threeten.bp.LocalTime

/** The listener a TimePicker keeps for a changed time; the time dialog refreshes its form. */
fun interface SelectedTimeListener {
    fun onTimeSelected(picker: TimePicker, time: LocalTime?)
}
