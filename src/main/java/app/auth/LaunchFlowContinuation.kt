package app.auth

import handlers.PurchaseQueryHandler
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the PurchaseQueryHandler built with 8 resumes the cancellable continuation.
 */
internal suspend fun launchFlow(proxy: BillingManager, purchase: PurchaseQueryHandler?): Any? {
    return suspendCancellableCoroutine<Any?> { cancellableContinuation ->
        proxy.getBillingClient().e(
            purchase,
            PurchaseQueryHandler(8, cancellableContinuation)
        )
    }
}
