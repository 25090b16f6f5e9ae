/*
 * Sets clickable and focusable in init, which runs after the superclass constructor has applied
 * the layout attributes, so these two always end up true whatever the layout says.
 */
package jp.taltevia.peacesigns.controls

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that takes taps and focus like a button: the ringtone and alarm-length rows of the
 * config and welcome screens (FragmentConfigBinding, FragmentWelcomeBinding), whose bindings attach
 * their click listeners to it.
 */
class FocusableTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        isClickable = true
        isFocusable = true
    }
}
