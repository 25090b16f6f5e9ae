/*
 * Holds a kind number fixed when it is created and a callback slot that is filled afterwards, then
 * read later by whoever was handed the holder.
 */
package holders

/**
 * A holder filled after it is handed on: an activity-result callback (app.callbacks.CallbackAdapter)
 * reads what was put in callback once the result arrives, e.g. the permission launcher that
 * AppHelper.requestLocationPermissions registers, or the contact-picker result callback. kind
 * tells the two uses apart for its creator.
 */
class RequestCallback(@JvmField val kind: Int) {
    @JvmField
    var callback: Any? = null
}
