/*
 * Suspend function object that runs the view model's settlement flow for the given application
 * when invoked and returns nothing.
 */
package app.billing

import jp.taltevia.peacesigns.MyApplication
import kotlinx.coroutines.CoroutineScope

class RestoreCoroutine(
    private val settlementViewModel: SettlementViewModel,
    private val application: MyApplication
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        settlementViewModel.runSettlement(application)
    }
}
