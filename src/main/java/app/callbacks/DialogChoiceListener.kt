/*
 * Turns a dialog button click into resuming a suspended coroutine with a fixed integer.
 */
package app.callbacks

import android.content.DialogInterface
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** A button of the auto-login dialog: resumes loginFlow's wait with this button's choice (0 = No, 1 = OK). */
class DialogChoiceListener(
    private val continuation: CancellableContinuation<Int>,
    private val choice: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is ignored; every click resumes with the same fixed choice.
        continuation.resume(choice)
    }
}
