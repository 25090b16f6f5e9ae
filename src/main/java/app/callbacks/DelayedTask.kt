/*
 * Suspends the calling coroutine for 100 milliseconds without blocking its thread.
 */
package app.callbacks

import kotlinx.coroutines.delay

internal suspend fun delayedTask() = delay(100)
