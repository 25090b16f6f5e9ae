/*
 * Shows styled alert dialogs on the current activity, chosen by kind: a message with an OK button,
 * or a titled prompt holding a text field with OK and Cancel. Each dialog is built, added to
 * AppConstants.dialogList and shown. Its buttons and text views are then enlarged and recolored.
 * Callers pass arguments by position through the five-argument invoke, and their meaning depends
 * on kind.
 */
package app.callbacks

import android.content.DialogInterface
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import kotlin.jvm.internal.Lambda

// kind 0: message dialog for a string resource, otherwise: dialog with a text input.
class DialogShower(@JvmField val application: MyApplication, @JvmField val kind: Int) :
    Lambda<Unit>(5), Function5<Any, Any?, Any?, Any?, Any?, Unit> {

    /**
     * sender is never read and p4 is never used; p1 to p3 are cast per kind, so an argument of the
     * wrong type throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(sender: Any, p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (kind) {
            0 -> {
                val msg = p1 as Int
                // Null when p2 is absent or not a function; it is only handed on to the dismiss
                // listener.
                val lambda = p2 as? () -> Unit
                var message: String? = null
                try {
                    // A failed lookup is swallowed and message stays null, so no dialog is shown
                    // and the callback is never attached.
                    message = MyApplication.appContext.resources.getString(msg)
                } catch (e: Exception) {
                }
                if (message != null) {
                    val activity = application.currentActivity
                    // The builder needs the foreground activity; a null currentActivity throws
                    // here.
                    val builder = androidx.appcompat.app.AlertDialog.Builder(activity!!, R.style.Theme_AppCompat_Dialog_Alert)
                    builder.setMessage(message)
                    builder.setPositiveButton("OK", null)
                    val dialog = builder.create()
                    AppConstants.dialogList.add(dialog)
                    // Buttons and the message view are looked up only after show(), because
                    // AlertDialog creates them when shown.
                    dialog.show()
                    val okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    okButton.setTextSize(18.0f)
                    neutralButton.setTextSize(18.0f)
                    positiveButton.setTextSize(18.0f)
                    val messageText = dialog.findViewById(android.R.id.message) as TextView?
                    if (messageText != null) {
                        messageText.setTextSize(18.0f)
                    }
                    if (messageText != null) {
                        messageText.setTextColor(application.getColor(R.color.bluedark_main))
                    }
                    // DismissListener with kind 2 receives the optional callback and runs on every
                    // dismissal, including the one caused by OK.
                    dialog.setOnDismissListener(DismissListener(lambda, 2))
                }
            }
            else -> {
                val title = p1 as String
                val message = p2 as String
                // Because of erasure, the cast only checks that p3 is a one-argument function; it
                // yields null otherwise.
                val lambda = p3 as? (String) -> Unit
                val activity = application.currentActivity
                val input = EditText(activity!!)
                val activity2 = application.currentActivity
                val container = FrameLayout(activity2!!)
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                // Margins are in pixels, 30 on the left and right only; they take effect because
                // the field sits inside the FrameLayout container.
                params.setMargins(30, 0, 30, 0)
                input.layoutParams = params
                // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                input.inputType = 145
                container.addView(input)
                val activity3 = application.currentActivity
                val builder = androidx.appcompat.app.AlertDialog.Builder(activity3!!, R.style.Theme_AppCompat_Dialog_Alert)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setView(container)
                // OK hands the callback and the field to DialogInputListener with kind 1, while
                // Cancel only dismisses.
                builder.setPositiveButton("OK", DialogInputListener(lambda, 1, input))
                builder.setNegativeButton("キャンセル", CancelClickListener())
                val dialog = builder.create()
                AppConstants.dialogList.add(dialog)
                dialog.show()
                val okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                val cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                okButton.setTextSize(18.0f)
                neutralButton.setTextSize(18.0f)
                cancelButton.setTextSize(18.0f)
                val messageText = dialog.findViewById(android.R.id.message) as TextView?
                if (messageText != null) {
                    messageText.setTextSize(18.0f)
                }
                // The title view is found through the AppCompat alertTitle id; sizing and coloring
                // are skipped if it is absent.
                val titleText = dialog.findViewById(R.id.alertTitle) as TextView?
                if (titleText != null) {
                    titleText.setTextSize(22.0f)
                }
                if (messageText != null) {
                    messageText.setTextColor(application.getColor(R.color.bluedark_main))
                }
                if (titleText != null) {
                    titleText.setTextColor(application.getColor(R.color.peache))
                }
            }
        }
    }
}
