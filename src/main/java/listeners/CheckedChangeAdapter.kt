/*
 * The adapter's only state is the binding listener; each checked change, whether from a tap or
 * from code, triggers one write-back.
 */
package listeners

import android.widget.CompoundButton
import androidx.databinding.InverseBindingListener

/** Hands a switch's checked change to a two-way binding write-back. */
class CheckedChangeAdapter(val listener: InverseBindingListener) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Neither argument is passed on; the binding reads the view's checked state again by
        // itself.
        listener.onChange()
    }
}
