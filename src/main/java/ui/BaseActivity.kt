/*
 * Gives subclasses three dialogs: a message, a single-choice list and a confirmation. Each dialog
 * uses the same alert theme, is added to AppConstants.dialogList, gets a DismissListener and is
 * shown. Callbacks arrive as Any? and are cast when used, so a callback of another function type
 * is dropped without error.
 */
package ui

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.AppConstants
import app.callbacks.DialogClickListener
import app.callbacks.DismissListener
import jp.taltevia.peacesigns.R
import kotlin.jvm.internal.Ref

/** The app's activity base: the dialogs that the login and main activities show for the bus's keys. */
open class BaseActivity : AppCompatActivity() {
    protected fun showAlert(message: String, callback: Any?) {
        // OK has no click handler; the callback goes only to the dismiss listener, so it is tied
        // to the dialog closing rather than to the button.
        val dialog = AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .create()
        @Suppress("UNCHECKED_CAST")
        dialog.setOnDismissListener(DismissListener(callback as? () -> Unit, 2))
        AppConstants.dialogList.add(dialog)
        dialog.show()
    }

    @Suppress("UNCHECKED_CAST")
    protected fun showRadioList(title: String, items: Array<*>, current: Int, callback: Any?) {
        // Shared by reference with DialogClickListener and read only by the OK handler; it starts
        // at current, so pressing OK without a tap answers current.
        val selected = Ref.IntRef().also { it.element = current }
        val dialog = AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle(title)
            .setSingleChoiceItems(items.map { it.toString() }.toTypedArray(), current, DialogClickListener(-1, selected))
            .setPositiveButton("OK") { _, _ -> (callback as? (Int) -> Any?)?.invoke(selected.element) }
            .setNegativeButton("キャンセル", null)
            .create()
        // No callback here: the answer comes only from OK, and cancel closes the list without one.
        dialog.setOnDismissListener(DismissListener(null, 2))
        AppConstants.dialogList.add(dialog)
        dialog.show()
    }

    /** Confirm3: the first button answers true, the second false. */
    @Suppress("UNCHECKED_CAST")
    protected fun showConfirm(title: String, message: String, buttons: Array<*>, callback: Any?) {
        // A callback of another type leaves result null; the buttons then just close the dialog.
        val result = callback as? (Boolean) -> Any?
        val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttons.getOrNull(0)?.toString() ?: "OK") { _, _ -> result?.invoke(true) }
        // With fewer than two labels there is no second button, and an empty array gives a single
        // OK.
        if (buttons.size > 1) {
            builder.setNegativeButton(buttons[1].toString()) { _, _ -> result?.invoke(false) }
        }
        val dialog = builder.create()
        dialog.setOnDismissListener(DismissListener(null, 2))
        AppConstants.dialogList.add(dialog)
        dialog.show()
    }
}
