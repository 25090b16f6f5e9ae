/*
 * Handles a dialog's dismissal by passing the dialog to AppUtils.dismissDialog. Every mode runs
 * the same steps, so the mode value does not change the outcome.
 */
package app.callbacks

import android.content.DialogInterface
import app.action.AppUtils

class DialogDismissListener(val mode:Int):
    DialogInterface.OnDismissListener{

    override fun onDismiss(dialogInterface: DialogInterface?) {
        when (mode) {
            0 -> {
                AppConstants.dialogList
                // The !! makes a null dialogInterface throw NullPointerException before
                // dismissDialog runs.
                AppUtils.dismissDialog(dialogInterface!!)
                return
            }
            1 -> {
                AppConstants.dialogList
                AppUtils.dismissDialog(dialogInterface!!)
                return
            }
            2 -> {
                AppConstants.dialogList
                AppUtils.dismissDialog(dialogInterface!!)
                return
            }
            3 -> {
                AppConstants.dialogList
                AppUtils.dismissDialog(dialogInterface!!)
                return
            }
            else -> {
                AppConstants.dialogList
                AppUtils.dismissDialog(dialogInterface!!)
                return
            }
        }
    }
}
