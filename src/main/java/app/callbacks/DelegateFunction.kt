package app.callbacks

class DelegateFunction(val kind: Int) : g4.j_2 {
    override fun a(): S3.b_2<*> {
        return when (kind) {
            0 -> FunctionInstances.primary
            else -> FunctionInstances.alternate
        }
    }

    fun isDisabled(): Boolean = false

    /**
     * Equality and hashCode depend only on the shared instance chosen by kind: 0 gives primary,
     * anything else alternate.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 -> other is DelegateFunction && other is g4.j_2 && FunctionInstances.primary == other.a()
            else -> other is DelegateFunction && other is g4.j_2 && FunctionInstances.alternate == other.a()
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            0 -> FunctionInstances.primary.hashCode()
            else -> FunctionInstances.alternate.hashCode()
        }
    }
}
