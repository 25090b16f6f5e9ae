/*
 * Two distinct empty lambdas whose identity, not behavior, tells the two function kinds apart.
 */
package app.callbacks

/**
 * The two shared function instances a DelegateFunction hands out as its function delegate (kind 0
 * gives primary, any other kind alternate); DelegateFunction's equality and hash follow them.
 */
object FunctionInstances {
    @JvmField
    val primary: Function<*> = {}

    @JvmField
    val alternate: Function<*> = {}
}
