/*
 * Routes a button click to the dialog: mode 0 dismisses it, and any other mode cancels it.
 */
package app.notify

import android.view.View

/**
 * ボタンのクリックリスナー
 */
class ButtonClickListener(private val context: ModalDialogFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view : View) {
        if (mode == 0)
            context.dismiss()
        else
            context.cancel()
    }

}
