package app.billing

import app.auth.BillingManager
import o4.z_2

class SyncCoroutine : suspend (z_2) -> Any? {
    override suspend fun invoke(scope: z_2): Any? {
        val manager = BillingManager.instance // BillingManager
        val manager2 = BillingManager.instance // BillingManager
        // Returns the result of connecting the shared BillingManager to the caller unchanged.
        return manager2.connect()
    }
}
