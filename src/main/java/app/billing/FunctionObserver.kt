/*
 * Lets a plain function be registered as a LiveData observer. Since equals and hashCode depend
 * only on the wrapped function, a new wrapper around the same function matches one already
 * registered.
 */
package app.billing

import androidx.lifecycle.Observer
import app.callbacks.SingleArgCallback
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards each value to the wrapped function; equal to any adapter wrapping the same function.
class FunctionObserver(
    val type: Int,
    val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {

    /**
     * type depends on the constructor used: 0 for a SingleArgCallback, 4 when a byte is also
     * passed (whatever its value), and 2 for a HomeConfirmAnswerHandler.
     */
    constructor(function: SingleArgCallback) : this(0, function as Function1<Any?, Unit>)
    constructor(function: SingleArgCallback, flag: Byte) : this(4, function as Function1<Any?, Unit>)
    constructor(function: app.notify.HomeConfirmAnswerHandler) : this(2, function as Function1<Any?, Unit>)

    override fun getFunctionDelegate(): Function<*> = this.function

    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return this.function == (other as FunctionAdapter).getFunctionDelegate()
    }

    override fun hashCode(): Int = this.function.hashCode()
}
