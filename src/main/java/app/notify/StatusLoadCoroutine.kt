/*
 * Awaits loadSettings in an async child of the given scope and discards any exception it throws.
 */
package app.notify

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun loadStatus(scope: CoroutineScope) {
    try {
        scope.async { loadSettings() }.await()
    } catch (ex: Exception) {
        // failures are ignored
    }
}
