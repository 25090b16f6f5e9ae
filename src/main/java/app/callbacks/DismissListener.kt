/*
 * Forwards a dialog's dismissal to an optional callback. For any type other than 0, it also passes
 * the dialog to AppUtils.dismissDialog.
 */
package app.callbacks

import android.content.DialogInterface
import app.action.AppUtils

/**
 * Dialog dismiss listener.
 */
class DismissListener(val callback: (() -> Unit)?, val type: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        when (type) {
            0 -> {
                callback?.invoke()
            }
            1 -> {
                callback?.invoke()
                // The callback runs first; a null dialog then throws NullPointerException.
                AppUtils.dismissDialog(di!!)
            }
            else -> {
                callback?.invoke()
                AppUtils.dismissDialog(di!!)
            }
        }
    }
}
