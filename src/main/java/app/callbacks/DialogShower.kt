package app.callbacks

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import kotlin.jvm.internal.Lambda

// kind 0: message dialog for a string resource, otherwise: dialog with a text input.
class DialogShower(@JvmField val application: MyApplication, @JvmField val kind: Int) :
    Lambda<Unit>(5), Function5<Any, Any?, Any?, Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(sender: Any, p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (kind) {
            0 -> {
                val msg = p1 as Int
                val lambda = p2 as? () -> Unit
                var message: String? = null
                try {
                    // If the resource lookup fails, message stays null and no dialog is shown.
                    message = MyApplication.appContext.resources.getString(msg)
                } catch (e: Exception) {
                }
                if (message != null) {
                    val instances = application
                    val activity = instances.currentActivity
                    // currentActivity must be set here, or the !! throws.
                    val builderHolder = androidx.appcompat.app.AlertDialog.Builder(activity!!, R.style.Theme_AppCompat_Dialog_Alert)
                    builderHolder.setMessage(message)
                    builderHolder.setPositiveButton("OK", null)
                    val dialog = builderHolder.create()
                    AppConstants.dialogList.add(dialog)
                    dialog.show()
                    val aOKButton = dialog.getButton(-1)
                    val aNeutralButton = dialog.getButton(-3)
                    val aPositiveButton = dialog.getButton(-1)
                    aOKButton.setTextSize(18.0f)
                    aNeutralButton.setTextSize(18.0f)
                    aPositiveButton.setTextSize(18.0f)
                    val aMessageText = dialog.findViewById(android.R.id.message) as TextView?
                    if (aMessageText != null) {
                        aMessageText.setTextSize(18.0f)
                    }
                    if (aMessageText != null) {
                        aMessageText.setTextColor(instances.getColor(R.color.bluedark_main))
                    }
                    // The optional callback runs when the dialog is dismissed, whichever way that
                    // happens. A null callback is passed as is.
                    dialog.setOnDismissListener(DismissListener(lambda, 2))
                }
            }
            else -> {
                // p1 is the title and p2 the message, both required Strings. p3 is an optional
                // callback.
                val title = p1 as String
                val message = p2 as String
                val lambda = p3 as? (String) -> Unit
                val instances = application
                val activity = instances.currentActivity
                val input = EditText(activity!!)
                val activity2 = instances.currentActivity
                val container = FrameLayout(activity2!!)
                // Full width and content height. The 30 margins are pixels, not dp, so they look
                // different across screen densities.
                val params = FrameLayout.LayoutParams(-1, -2)
                params.setMargins(30, 0, 30, 0)
                input.layoutParams = params
                // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                input.inputType = 145
                container.addView(input)
                val activity3 = instances.currentActivity
                val builderHolder = androidx.appcompat.app.AlertDialog.Builder(activity3!!, R.style.Theme_AppCompat_Dialog_Alert)
                val alertParams = builderHolder
                alertParams.setTitle(title)
                alertParams.setMessage(message)
                alertParams.setView(container)
                // The listener holds the EditText so it can read the entered text when OK is
                // pressed.
                builderHolder.setPositiveButton("OK", DialogInputListener(lambda, 1, input))
                builderHolder.setNegativeButton("キャンセル", CancelClickListener())
                val dialog = builderHolder.create()
                AppConstants.dialogList.add(dialog)
                dialog.show()
                val aOKButton = dialog.getButton(-1)
                val aNeutralButton = dialog.getButton(-3)
                val aPositiveButton = dialog.getButton(-2)
                aOKButton.setTextSize(18.0f)
                aNeutralButton.setTextSize(18.0f)
                aPositiveButton.setTextSize(18.0f)
                val aMessageText = dialog.findViewById(android.R.id.message) as TextView?
                if (aMessageText != null) {
                    aMessageText.setTextSize(18.0f)
                }
                // Views are looked up after show(), and each may be absent, so every styling step
                // is null-guarded.
                val title2 = dialog.findViewById(R.id.alertTitle) as TextView?
                if (title2 != null) {
                    title2.setTextSize(22.0f)
                }
                if (aMessageText != null) {
                    aMessageText.setTextColor(instances.getColor(R.color.bluedark_main))
                }
                if (title2 != null) {
                    title2.setTextColor(instances.getColor(R.color.peache))
                }
            }
        }
    }
}
