/*
 * An EditText that cannot be typed into and opens a list dialog of every integer from minValue to
 * maxValue when touched. The value, the title and an optional String.format pattern all pass
 * through updateText, so changing any of them rerenders the field, and with no value the title
 * acts as a prompt. Choosing an entry stores it and then notifies onSelectedValueChangeListener.
 */
package jp.taltevia.peacesigns.controls

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.adapters.OnValueSelectedListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.appcompat.widget.AppCompatEditText

class NumberPicker(context: Context, attrs: AttributeSet): AppCompatEditText(context, attrs, 0) {
    var onSelectedValueChangeListener: OnValueSelectedListener? = null
    var minValue: Int = 1
    var maxValue: Int = 10
    var selectedValue: Int? = null
        set(value) {
            field = value;
            this.updateText();
        }
    var title: String? = null
        set(value) {
            field = value;
            this.updateText();
        }
    var numberFormat: String? = null
        set(value) {
            field = value;
            this.updateText();
        }

    companion object
    {
        const val DEFAULT_VALUE = 0;
    }

    init {
        val style = context.obtainStyledAttributes(attrs, jp.taltevia.peacesigns.R.styleable.NumberPicker, 0, 0);
        try {
            // styleable indices: 1 min, 0 max, 3 value, 4 title, 2 number format
            this.minValue = style.getInteger(jp.taltevia.peacesigns.R.styleable.NumberPicker_minValue, 1);
            // Without the attribute the maximum becomes 1, not the field's 10, so the list runs
            // only from the minimum to 1.
            this.maxValue = style.getInteger(jp.taltevia.peacesigns.R.styleable.NumberPicker_maxValue, 1);
            if(style.hasValue(jp.taltevia.peacesigns.R.styleable.NumberPicker_selectedValue))
                this.selectedValue = style.getInteger(jp.taltevia.peacesigns.R.styleable.NumberPicker_selectedValue, 0);
            // These setters already call updateText during init, before the formatting attribute
            // is read.
            this.title = style.getString(jp.taltevia.peacesigns.R.styleable.NumberPicker_pickerTitle);
            this.numberFormat = style.getString(jp.taltevia.peacesigns.R.styleable.NumberPicker_numberFormat);
        } finally {
            style.recycle();
        }
        this.setCursorVisible(false);
        this.setKeyListener(null)
        this.updateText()
    }
    fun updateText() {
        if(this.selectedValue == null) {
            // With neither a value nor a title the text is left as it was, such as text set in
            // XML.
            if(this.title == null)
                return;
            else
                this.setText(this.title)
        }
        else {
            if(this.numberFormat.isNullOrEmpty())
                this.setText(this.selectedValue.toString())
            else
                this.setText(String.format(this.numberFormat!!, this.selectedValue));
        }
    }
    fun setOnTest(listener: View.OnClickListener?) {
    }
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        super.onTouchEvent(e);
        if(this.isEnabled == false)
            return false;
        // The range is inclusive, so min 1 and max 3 give [1, 2, 3]; a minimum above the maximum
        // gives an empty list.
        val values = (this.minValue .. this.maxValue).map { it };
        val items = if(this.numberFormat.isNullOrEmpty())
            values.map{ it.toString() }.toTypedArray()
        else
            values.map{ String.format(this.numberFormat!!, it) }.toTypedArray();
        val builder = MaterialAlertDialogBuilder(this.context);
        builder.setTitle(this.title);
        // The labels and values share one order, so the tapped index maps straight back into
        // values.
        builder.setItems(items, DialogInterface.OnClickListener { _, which ->
            this.selectedValue = values[which];
            // The listener runs after the new value is stored and the text updated.
            this.onSelectedValueChangeListener?.onValueSelected(this, this.selectedValue!!);
        })
        builder.setNegativeButton("キャンセル", null);
        val dialog = builder.create();
        dialog.show();
        return false;
    }
}
