/*
 * An EditText that cannot be typed into and opens a calendar dialog when touched, keeping the
 * chosen day as a LocalDate. Optional minimum, maximum and initial dates come from layout
 * attributes as uuuu/MM/dd strings. Each assignment to selectedDate rerenders the text, and
 * confirming the dialog stores the picked day before notifying onSelectedDateChangeListener with
 * this view.
 */
package jp.taltevia.peacesigns.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.adapters.OnDateSelectedListener
import org.threeten.bp.jdk8.Jdk8Methods
import androidx.appcompat.widget.AppCompatEditText
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.format.DateTimeFormatterBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DatePicker(context: Context, attrs: AttributeSet): AppCompatEditText(context, attrs, 0) {
    var onSelectedDateChangeListener: OnDateSelectedListener? = null
    var minDate: LocalDate? = null
    var maxDate: LocalDate? = null
    /**
     * An assignment of null clears the displayed text.
     */
    var selectedDate: LocalDate? = null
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
        // Any parse failure is swallowed, so dates parsed before the bad attribute stay set and
        // the later ones stay null.
        try {
            // styleable indices: 1 min date, 0 max date, 2 selected date
            if(style.hasValue(jp.taltevia.peacesigns.R.styleable.DatePicker_minDate)) {
                val v = style.getString(jp.taltevia.peacesigns.R.styleable.DatePicker_minDate);
                if(v != null)
                    // The pattern needs a four-digit year and two-digit month and day separated by
                    // slashes; anything else throws and ends attribute reading.
                    this.minDate = LocalDate.parse(v, DateTimeFormatter.ofPattern("uuuu/MM/dd"));
            }
            if(style.hasValue(jp.taltevia.peacesigns.R.styleable.DatePicker_maxDate)) {
                val v = style.getString(jp.taltevia.peacesigns.R.styleable.DatePicker_maxDate);
                if(v != null)
                    this.maxDate = LocalDate.parse(v, DateTimeFormatter.ofPattern("uuuu/MM/dd"));
            }
            if(style.hasValue(jp.taltevia.peacesigns.R.styleable.DatePicker_selectedDate)) {
                val v = style.getString(jp.taltevia.peacesigns.R.styleable.DatePicker_selectedDate);
                if(v != null)
                    this.selectedDate = LocalDate.parse(v, DateTimeFormatter.ofPattern("uuuu/MM/dd"));
            }
        } catch(ex: Exception) { }
        finally {
            style.recycle();
        }
        // With no key listener and no cursor, the text changes only through updateText.
        this.setCursorVisible(false);
        this.setKeyListener(null)
        this.updateText()
    }
    fun updateText() {
        if(this.selectedDate == null)
            this.setText("")
        else {
            // localized medium-style date format
            val builder = DateTimeFormatterBuilder()
            builder.appendLocalized(FormatStyle.MEDIUM, null)
            // The formatter is medium style with no time part, and it is pinned to the ISO
            // calendar so locales with another default calendar still show the Gregorian date.
            this.setText(builder.toFormatter().withChronology(org.threeten.bp.chrono.IsoChronology.INSTANCE).format(this.selectedDate!!));
        }
    }
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Because false is returned, a down event is the last event of its gesture this view
        // receives, so a tap opens one dialog.
        super.onTouchEvent(e);
        if(this.isEnabled == false)
            return false;
        var date = this.selectedDate
        if(date == null) {
            // today's date from the default clock and its zone offset
            val clock = org.threeten.bp.Clock.systemDefaultZone()
            val instant = clock.instant()
            val offset = clock.zone.rules.getOffset(instant)
            // Floor division by 86400 turns local epoch seconds into a day count that is also
            // correct before 1970, where -1 second maps to day -1 rather than day 0.
            date = LocalDate.ofEpochDay(Jdk8Methods.floorDiv(instant.epochSecond + offset.totalSeconds, 86400L))
        }
        val picker = android.widget.DatePicker(this.context);
        // The platform picker counts months from 0, so March is passed as 2 and read back with +1;
        // the null listener means nothing fires while scrolling.
        picker.init(date.year, date.monthValue - 1, date.dayOfMonth, null);
        // The layout's min and max dates bound the days the picker offers, each given as the start
        // of that day in the phone's zone.
        this.minDate?.let { picker.minDate = it.atStartOfDay(org.threeten.bp.ZoneId.systemDefault()).toInstant().toEpochMilli() }
        this.maxDate?.let { picker.maxDate = it.atStartOfDay(org.threeten.bp.ZoneId.systemDefault()).toInstant().toEpochMilli() }
        val builder = MaterialAlertDialogBuilder(this.context);
        builder.setView(picker);
        builder.setPositiveButton("OK") { _, _ ->
            this.selectedDate = LocalDate.of(picker.year, picker.month + 1, picker.dayOfMonth);
            // The listener runs only after the new date is stored and the text updated, and it
            // always receives a non-null date.
            this.onSelectedDateChangeListener?.onDateSelected(this, this.selectedDate!!);
        };
        // Cancelling leaves selectedDate and the text unchanged.
        builder.setNegativeButton("キャンセル", null);
        val dialog = builder.create();
        dialog.show();
        return false;
    }
}
