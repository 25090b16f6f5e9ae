/*
 * Forwards each uncaught exception unchanged to the handler it wraps; with a null handler, nothing
 * happens.
 */
package app.callbacks

/** The uncaught-exception handler StartActivity installs: it hands every exception on to the one it wraps. */
class ExceptionHandlerWrapper(
    val previous: Thread.UncaughtExceptionHandler?,
    val kind: Int,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        previous?.uncaughtException(thread, e)
    }
}
