package jp.taltevia.peacesigns.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.adapters.OnDateSelectedListener
import e2.c_2
import n.y_2
import Q4.g_2
import S4.b_2
import S4.h_2
import S4.r_2
import S4.z_2

class DatePicker(context: Context, attrs: AttributeSet): y_2(context, attrs, 0) {
    var onSelectedDateChangeListener: OnDateSelectedListener? = null
    var minDate: g_2? = null
    var maxDate: g_2? = null
    /**
     * Every assignment refreshes the text, including those made in init.
     */
    var selectedDate: g_2? = null
        set(value) {
            field = value;
            this.updateText();
        }

    companion object
    {
        const val DEFAULT_VALUE = 0;
    }

    init {
        val style = context.obtainStyledAttributes(attrs, jp.taltevia.peacesigns.R.styleable.DatePicker, 0, 0);
        // One bad string aborts the rest: a failed minDate leaves maxDate and selectedDate null
        // too.
        try {
            // styleable indices: 1 min date, 0 max date, 2 selected date
            if(style.hasValue(1)) {
                val v = style.getString(1);
                if(v != null)
                    this.minDate = g_2.x(v, b_2.b("uuuu/MM/dd"));
            }
            if(style.hasValue(0)) {
                val v = style.getString(0);
                if(v != null)
                    this.maxDate = g_2.x(v, b_2.b("uuuu/MM/dd"));
            }
            if(style.hasValue(2)) {
                val v = style.getString(2);
                if(v != null)
                    this.selectedDate = g_2.x(v, b_2.b("uuuu/MM/dd"));
            }
        } catch(ex: Exception) { }
        finally {
            style.recycle();
        }
        // Without a cursor or key listener the text cannot be typed into, so dates change only
        // through the dialog.
        this.setCursorVisible(false);
        this.setKeyListener(null)
        this.updateText()
    }
    fun updateText() {
        if(this.selectedDate == null)
            this.setText("")
        else {
            // localized medium-style date format
            val builder = r_2()
            builder.b(h_2(z_2.MEDIUM, 0, null))
            this.setText(builder.p().f(R4.f_2.d).a(this.selectedDate!!));
        }
    }
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        super.onTouchEvent(e);
        if(this.isEnabled == false)
            return false;
        var date = this.selectedDate
        if(date == null) {
            // today's date from the default clock and its zone offset
            val clock = Q4.b_2.a()
            val instant = clock.b()
            val offset = clock.d.l().a(instant)
            // Local epoch seconds divided into 86400-second days.
            date = g_2.v(c_2.k(instant.d + offset.e, 86400L))
        }
        val picker = android.widget.DatePicker(this.context);
        // The widget's month is zero-based, so it is shifted down here and back up by one in the
        // OK handler.
        picker.init(date.d, date.e - 1, date.i, null);
        val builder = E3.g_2(this.context);
        (builder.i as h.c_2).q = picker;
        builder.f("OK") { _, _ ->
            this.selectedDate = g_2(picker.year, picker.month + 1, picker.dayOfMonth);
            // selectedDate was just assigned, so the listener always gets a non-null date.
            this.onSelectedDateChangeListener?.onDateSelected(this, this.selectedDate!!);
        };
        builder.e("キャンセル", null);
        val dialog = builder.d();
        dialog.show();
        // Returning false declines the rest of the gesture, so one press opens one dialog.
        return false;
    }
}
