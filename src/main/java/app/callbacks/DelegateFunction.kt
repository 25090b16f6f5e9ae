/*
 * Wraps one of two shared function instances, chosen by kind, so that equality and hashing follow
 * the wrapped function rather than the wrapper.
 */
package app.callbacks

class DelegateFunction(val kind: Int) : kotlin.jvm.internal.FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return when (kind) {
            0 -> FunctionInstances.primary
            else -> FunctionInstances.alternate
        }
    }

    fun isDisabled(): Boolean = false

    /**
     * Two wrappers are equal when their delegates are the same, which keeps equals consistent with
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 -> other is DelegateFunction && other is kotlin.jvm.internal.FunctionAdapter && FunctionInstances.primary == other.functionDelegate
            else -> other is DelegateFunction && other is kotlin.jvm.internal.FunctionAdapter && FunctionInstances.alternate == other.functionDelegate
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            0 -> FunctionInstances.primary.hashCode()
            else -> FunctionInstances.alternate.hashCode()
        }
    }
}
