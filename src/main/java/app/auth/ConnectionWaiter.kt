/*
 * Suspends until BillingManager.connect resumes and returns its code.
 */
package app.auth

class ConnectionWaiter(
    private val manager: BillingManager,
) {
    suspend fun await(): Int {
        // BillingManager で接続完了を待機
        return manager.connect()
    }
}
