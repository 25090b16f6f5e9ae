/*
 * Wraps refreshStatus for HomeViewModel.refreshUrgent, so the busy flag set there is always
 * cleared while any failure still reaches the caller.
 */
package app.notify

import app.auth.PeaceSignsApi
import kotlinx.coroutines.coroutineScope

suspend fun refreshStatusAndClearBusy(host: HomeViewModel, api: PeaceSignsApi) {
    try {
        coroutineScope { refreshStatus(host, this, api) }
    }
    finally {
        // Runs on failure or cancellation too, so later refreshes are not blocked.
        host.isBusy().value = false
    }
}
