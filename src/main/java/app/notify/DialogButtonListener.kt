/*
 * Button listener: message 0 dismisses the dialog, and any other value cancels it, which also
 * reaches onCancel.
 */
package app.notify

import android.view.View

/**
 * 確認ダイアログのボタン（0: 閉じる、それ以外: キャンセル）
 */
class DialogButtonListener(private val dialog: NotifyDialogFragment, private val message: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (message) {
            0 -> dialog.dismiss()
            else -> dialog.cancel()
        }
    }
}
