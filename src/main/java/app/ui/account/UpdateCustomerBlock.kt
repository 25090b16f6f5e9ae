/*
 * Coroutine block that saves the model given at construction, so one instance always sends the
 * same profile however often it is invoked.
 */
package app.ui.account

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.CustomerModel
import kotlinx.coroutines.CoroutineScope

/** Saves the edited profile (PUT /api/appservice/customer); a failure is thrown to the caller. */
class UpdateCustomerBlock(private val repository: PeaceSignsApi, private val model: CustomerModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.updateCustomer(model)
    }
}
