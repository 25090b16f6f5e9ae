/*
 * Publishes one HashSet of DialogInterface under seven field names, plus the constant 200. Every
 * name refers to the same set object, so a dialog added through one name shows through all the
 * others.
 */
package app.callbacks

import android.content.DialogInterface

/** App-wide constants: the dialogs now open (AppUtils dismisses them one by one or all at once) and the HTTP OK status. */
object AppConstants {
    @JvmField
    val dialogList = HashSet<DialogInterface>()

    // The bindings and view models read the same set under these names (reads that only make sure
    // this object is initialised).
    @JvmField
    val subscribers = dialogList
    @JvmField
    val entries = dialogList
    @JvmField
    val callbacks = dialogList
    @JvmField
    val items = dialogList
    @JvmField
    val hashSet = dialogList
    @JvmField
    val setReceiveViewModels = dialogList

    const val OK_200 = 200
}
