package app.callbacks

import android.content.DialogInterface

/** App-wide constants: the dialogs now open (AppUtils dismisses them one by one or all at once) and the HTTP OK status. */
object AppConstants {
    @JvmField
    val dialogList = HashSet<DialogInterface>()

    const val OK_200 = 200
}
