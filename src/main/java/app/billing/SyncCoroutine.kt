/*
 * Suspend function object that asks the shared BillingManager to connect and returns the result of
 * connect.
 */
package app.billing

import app.auth.BillingManager
import kotlinx.coroutines.CoroutineScope

class SyncCoroutine : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val manager = BillingManager.instance // BillingManager
        val manager2 = BillingManager.instance // BillingManager
        return manager2.connect()
    }
}
