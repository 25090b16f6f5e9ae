/*
 * Calls connect on the given BillingManager from a suspend context and returns its result
 * unchanged.
 */
package app.auth

internal suspend fun connectBilling(proxy: BillingManager): Any? {
    return proxy.connect()
}
