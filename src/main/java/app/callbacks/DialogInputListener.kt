/*
 * Copies a dialog's confirmed input back to the control or callback that opened the dialog. One
 * listener class serves five dialog kinds. type decides how target and argument are cast and what
 * a click does: either pass a remembered index or typed text to a callback, or copy a platform
 * date, number or time picker's value into the matching app picker, notify that picker's change
 * listener and refresh its text. The three values are stored once at construction and read at
 * click time, so the IntRef element, EditText contents and picker fields current at that moment
 * are what get delivered.
 */
package app.callbacks

import android.content.DialogInterface
import android.widget.EditText

import app.action.AppUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import kotlin.jvm.internal.Ref

import jp.taltevia.peacesigns.controls.DatePicker
import jp.taltevia.peacesigns.controls.NumberPicker
import jp.taltevia.peacesigns.controls.TimePicker


/**
 * Handles dialog clicks. target and argument are cast by type, so each type needs matching
 * objects.
 */
class DialogInputListener : DialogInterface.OnClickListener {

    // member
    val target: Any?
    val type: Int
    val argument: Any?


    // constructor
    constructor(target: Any?, type: Int, argument: Any?) {
        this.target = target
        this.type = type
        this.argument = argument
    }

    
    // type: 0 = index callback, 1 = text callback, 2 = DatePicker, 3 = NumberPicker, else = TimePicker
    override fun onClick(di: DialogInterface?, which: Int) {

        // Every branch casts without checks, so a target or argument of the wrong class throws
        // ClassCastException when clicked.
        when (this.type) {

            // which is ignored; the index comes from the IndexRef at click time. A null callback
            // is skipped.
            0 -> (this.target as ((Int) -> Unit)?)
                            .also { (this.argument as Ref.IntRef)
                                        .also { ref -> it?.invoke(ref.element) }
                                    }

            // The dialog is dismissed even when the callback is null, since only the invoke is
            // skipped.
            1 -> (this.target as ((String?) -> Unit)?)
                    .also{ (this.argument as EditText)
                            .also { editText -> it?.invoke(editText.text.toString())
                                        // Dismisses after the callback runs. di must be non-null
                                        // here.
                                        AppUtils.dismissDialog(di!!)
                                    }
                            }

            // The widget month is zero-based, so 1 is added. For example, 0 becomes 1 for January.
            2 -> (this.target as DatePicker)
                    .also{ (this.argument as android.widget.DatePicker)
                                .also { picker ->
                                        it.selectedDate = LocalDate.of(picker.year, picker.month + 1, picker.dayOfMonth)
                                        // selectedDate is set before the listener is read, so the
                                        // listener sees the new date both on the control and as
                                        // its argument.
                                        val listener = it.onSelectedDateChangeListener
                                        if (listener != null) {
                                            it.selectedDate
                                            listener.onDateSelected(it, it.selectedDate!!)
                                        }
                                        // updateText runs whether or not a listener is set.
                                        it.updateText()
                                    }
                            }
            3 -> (this.target as NumberPicker)
                    .also { (this.argument as List<Int>)
                                .also { range ->
                                    val selected = it.selectedValue
                                    // which indexes into the value list, and an index beyond it
                                    // throws IndexOutOfBoundsException. For example, with [5, 10,
                                    // 15], which 1 selects 10.
                                    val value = range[which]
                                    // The form is refreshed only when the value actually changes.
                                    if (selected == null || selected != value) {
                                        // A null previous value always counts as a change. For
                                        // example, a first pick of 10 notifies the listener, while
                                        // picking 10 again does not.
                                        it.selectedValue = range[which]
                                        val listener = it.onSelectedValueChangeListener
                                        if (listener != null) {
                                            it.selectedValue
                                            listener.onValueSelected(it, it.selectedValue!!)
                                        }
                                    }
                                    // The text is updated on every click, even when the value is
                                    // unchanged.
                                    it.updateText()
                                }
                            }

            else -> (this.target as TimePicker)
                        .also { (this.argument as android.widget.TimePicker)
                                    .also { picker ->
                                        it.setSelectedTime(LocalTime.of(picker.hour, picker.minute))
                                        // Unlike the number branch, the time is stored and
                                        // reported on every click, even when it did not change.
                                        val listener = it.selectedTimeListener
                                        if (listener != null) {
                                            it.getSelectedTime()
                                            listener.onTimeSelected(it, it.getSelectedTime())
                                        }
                                        it.updateText()
                                    }
                                }
        }
    }
}
