/*
 * Runs one activation request for a single customer off the main thread and, when the result is
 * not null, records it in the view model and shows its message. Any exception in these steps is
 * caught and logged at debug level, not passed to the caller.
 */
package app.faq

import android.util.Log
import android.view.View
import app.auth.PeaceSignsApi
import app.action.AppUtils
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ActivateRequestResultModel
import jp.taltevia.peacesigns.models.ContractModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// sends the activation request for a customer's contract and shows the result
class ActivateContractLauncher(private val repository: PeaceSignsApi,
                               private val viewModel: ContractViewModel,
                               private val customer: ContractModel.Customer) {

	suspend fun launch() {
		coroutineScope {
			try {
				val result: ActivateRequestResultModel? = withContext(Dispatchers.IO) {
					requestActivateQr(repository, customer) as ActivateRequestResultModel? // run the request off the main thread
				}
				if (result != null) {
					// Results are keyed by customer ID, so a later activation for the same
					// customer replaces the earlier result, and a null result leaves all state
					// unchanged.
					viewModel.customerResults[customer.customerID] = result
					viewModel.messageData.value = result.message
					viewModel.isSuccessData.value = true
					AppUtils.slideUp(viewModel, R.id.txtMessage, 200L)
					viewModel.isProcessing = true
				}
			} catch (e: Exception) {
				Log.d("DEBUG", e.toString())
			}
		}
	}
}
