package app.callbacks

import android.content.DialogInterface
import android.widget.EditText

import datelisteners.DateListenerImpl
import datetime.DateValue
import datetime.TimeValue
import dialogutil.DialogUtils
import forms.FormController

import jp.taltevia.peacesigns.controls.DatePicker
import jp.taltevia.peacesigns.controls.NumberPicker
import jp.taltevia.peacesigns.controls.TimePicker

import refs.IndexRef
import timelisteners.TimeListenerImpl
import tracking.ConstraintChecker

/**
 * Handles dialog clicks. target and argument are cast by type, so each type needs matching
 * objects.
 */
class DialogClickListener2 : DialogInterface.OnClickListener {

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

        when (this.type) {

            // which is ignored; the index comes from the IndexRef at click time. A null callback
            // is skipped.
            0 -> (this.target as ((Int) -> Unit)?)
                            .also { (this.argument as IndexRef)
                                        .also { ref -> it?.invoke(ref.value) }
                                    }

            1 -> (this.target as ((String?) -> Unit)?)
                    .also{ (this.argument as EditText)
                            .also { editText -> it?.invoke(editText.text.toString())
                                        // Dismisses after the callback runs. di must be non-null
                                        // here.
                                        DialogUtils.dismissDialog(di!!)
                                    }
                            }

            // The widget month is zero-based, so 1 is added. For example, 0 becomes 1 for January.
            2 -> (this.target as DatePicker)
                    .also{ (this.argument as android.widget.DatePicker)
                                .also { picker ->
                                        it.selectedDate = DateValue.of(picker.year, picker.month + 1, picker.dayOfMonth)
                                        val listener = it.selectedDateChangeListener
                                        if (listener != null) {
                                            it.selectedDate
                                            ((listener as DateListenerImpl).form as FormController).refresh()
                                        }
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
                                        it.selectedValue = range[which]
                                        val listener = it.valueChangeListener
                                        if (listener != null) {
                                            it.selectedValue
                                            ((listener as ConstraintChecker).owner as FormController).refresh()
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
                                        it.selectedTime = TimeValue.of(picker.hour, picker.minute)
                                        val listener = it.selectedTimeListener
                                        if (listener != null) {
                                            it.selectedTime
                                            ((listener as TimeListenerImpl).form as FormController).refresh()
                                        }
                                        it.updateText()
                                    }
                                }
        }
    }
}
