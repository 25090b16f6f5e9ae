/*
 * Click listener for one ConfirmDialogFragment button. The id it was built with decides whether
 * the dialog closes confirmed or cancelled.
 */
package app.notify

import android.view.View

class ConfirmDialogButtonListener(private val owner: ConfirmDialogFragment, private val buttonId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Id 0 sets result true before dismissing. Any other id cancels, which onCancel turns into
        // false.
        when(buttonId) {
            // The result is set before dismiss, so it already reads true when the dialog closes.
            0 -> {owner.result = true; owner.dismiss()}
            else -> owner.cancel()
        }
    }
}
