/*
 * Turns a dialog button click into a callback call: modes 0 to 5 each pass a fixed value to an
 * (Int) -> Unit callback, and any other mode writes the clicked index into a Ref.IntRef, so a tap
 * on the third item (which = 2) sets element to 2.
 */
package app.callbacks

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class DialogClickListener(val mode: Int, val callback: Any?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?,which: Int) {
        // Modes 0, 2 and 3 send 0, modes 1 and 4 send 1, and mode 5 sends -1, whichever button was
        // clicked. A null callback does nothing, and a non-null callback of another type fails the
        // cast.
        when (mode) {
            0 -> {
                if ((callback as ((Int) -> Unit)?) != null) {
                    callback?.invoke(0)
                }
                return
            }
            1 -> {
                if ((callback as ((Int) -> Unit)?) != null) {
                    callback?.invoke(1)
                }
                return
            }
            2 -> {
                if ((callback as ((Int) -> Unit)?) != null) {
                    callback?.invoke(0)
                }
                return
            }
            3 -> {
                if ((callback as ((Int) -> Unit)?) != null) {
                    callback?.invoke(0)
                }
                return
            }
            4 -> {
                if ((callback as ((Int) -> Unit)?) != null) {
                    callback?.invoke(1)
                }
                return
            }
            5 -> {
                if ((callback as ((Int) -> Unit)?) != null) {
                    callback?.invoke(-1)
                }
                return
            }
            else -> {
                (callback as Ref.IntRef).element = which
                return
            }
        }
    }
}
