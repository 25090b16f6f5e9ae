package app.auth

import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the product details listener resumes the cancellable continuation with the list.
 */
internal suspend fun launchFlow(proxy: BillingManager, purchase: QueryProductDetailsParams): Any? {
    return suspendCancellableCoroutine<Any?> { cancellableContinuation ->
        proxy.getBillingClient().queryProductDetailsAsync(
            purchase,
            ProductDetailsResponseListener { _, list -> cancellableContinuation.resume(list) }
        )
    }
}
