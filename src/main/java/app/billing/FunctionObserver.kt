package app.billing

import androidx.lifecycle.E_2
import app.callbacks.ActionLambda
import app.notify.StatusCallback
import app.observers.ValueCallback
import g4.j_2

// Observer that forwards each value to the wrapped function; equal to any adapter wrapping the same function.
class FunctionObserver(
    val type: Int,
    val function: Function1<Any?, Unit>
) : E_2<Any?>, j_2 {

    /**
     * The type code only records which constructor was used; equals and hashCode ignore it and
     * compare the wrapped function alone.
     */
    constructor(function: ValueCallback) : this(5, function as Function1<Any?, Unit>)
    constructor(function: ActionLambda) : this(0, function as Function1<Any?, Unit>)
    constructor(function: ActionLambda, flag: Byte) : this(4, function as Function1<Any?, Unit>)
    constructor(function: StatusCallback) : this(2, function as Function1<Any?, Unit>)

    override fun a(): S3.b_2<*> = this.function

    override fun b(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        // Both interfaces are required, so an object with the same function but only one interface
        // is never equal.
        if (other !is E_2<*> || other !is j_2) {
            return false
        }
        return this.function == (other as j_2).a()
    }

    /**
     * Hashes only the function, matching equals.
     */
    override fun hashCode(): Int = this.function.hashCode()
}
