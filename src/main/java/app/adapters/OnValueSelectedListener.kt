/*
 * Callback contract with one method that receives the picker and the chosen integer.
 */
package app.adapters

import jp.taltevia.peacesigns.controls.NumberPicker

/** Told when a number is chosen in a NumberPicker's list. */
interface OnValueSelectedListener {
    fun onValueSelected(picker: NumberPicker, value: Int)
}
