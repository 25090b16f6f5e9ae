/*
 * Dismisses the dialog whose button was clicked through AppUtils; a null dialog throws.
 */
package app.callbacks

import android.content.DialogInterface
import app.action.AppUtils

class CancelClickListener : DialogInterface.OnClickListener {

    override fun onClick(it: DialogInterface?, id: Int) {
        AppUtils.dismissDialog(it!!)
    }
}
