/*
 * Passes a successful task's result, unchanged and possibly null, straight to callback. Failed
 * tasks never reach it.
 */
package app.callbacks

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Success listener of a Play services task that hands the task's result to [callback]
 * (LoginCallbacks kind 1: the SMS retriever started, kind 0 here).
 */
class SmsRetrieverStartListener(private val callback: Function1<Any?, Any?>, private val kind: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        callback.invoke(result)
    }
}
