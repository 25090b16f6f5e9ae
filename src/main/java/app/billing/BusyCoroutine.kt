/*
 * A suspend function type launched in a scope. The finally block resets the busy flag even when
 * verifyPurchase throws or the coroutine is cancelled.
 */
package app.billing

import app.auth.PeaceSignsApi
import kotlinx.coroutines.CoroutineScope

/**
 * Restores a purchase: looks up the store's purchases and registers a matching one
 * (verifyPurchase), then clears the busy flag the caller raised, whether or not that worked.
 */
class BusyCoroutine(
    private val settlementViewModel: SettlementViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            scope.verifyPurchase(PeaceSignsApi.instance, settlementViewModel)
        } finally {
            settlementViewModel.isBusy.value = false
        }
    }
}
