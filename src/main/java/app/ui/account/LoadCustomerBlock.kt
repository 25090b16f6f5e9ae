/*
 * Coroutine block that fetches the member's profile and casts the reply to CustomerModel; it does
 * not use its scope argument.
 */
package app.ui.account

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.CustomerModel
import kotlinx.coroutines.CoroutineScope

/** Reads the member's own profile (GET /api/appservice/customer) for the config screen. */
class LoadCustomerBlock(private val repository: PeaceSignsApi) : suspend (CoroutineScope) -> CustomerModel {
    /**
     * The cast is to a non-null type, so a null reply throws instead of returning.
     */
    override suspend fun invoke(scope: CoroutineScope): CustomerModel =
        repository.client.fetchObject("/api/appservice/customer", CustomerModel::class.java, false) as CustomerModel
}
