package app.adapters

import jp.taltevia.peacesigns.controls.NumberPicker

/** Told by controls.NumberPicker when the user picks a value. */
fun interface OnValueSelectedListener {
    fun onValueSelected(view: NumberPicker, value: Int)
}
