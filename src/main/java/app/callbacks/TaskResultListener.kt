/*
 * Hands each success result to callback as it comes, null included, and drops the value callback
 * returns.
 */
package app.callbacks

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Success listener of a Play services task that hands the result to [callback]; CallbackAdapter
 * (mode 2) adds it (kind 3) to the last-location request when the current location came back
 * empty.
 */
class TaskResultListener(private val callback: (Any?) -> Any?, private val kind: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        callback.invoke(result)
    }
}
