package app.faq

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import app.action.AppUtils
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ContractModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContractClickHandler(val viewModel: ContractViewModel, val customer: ContractModel.Customer) : (Int) -> Boolean {
	override fun invoke(id: Int): Boolean {
		when (id) {
			R.id.btnStopTrip -> {
				// launch returns at once, so the navigation below starts before the activation
				// request completes.
				viewModel.viewModelScope.launch(Dispatchers.Main) {
					// the member's login ends first: the invite/qr call issues no new login code to a logged-in member (204)
					forceLogoutBatch(PeaceSignsApi.instance, viewModel, customer)
					ActivateContractLauncher(PeaceSignsApi.instance, viewModel, customer).launch()
				}
				val bundle = Bundle()
				// The receiving screen must read this exact key.
				bundle.putInt("TargeetCustomerID", customer.customerID)
				AppUtils.navigateToWithBundle(viewModel, R.id.EditUrgentFragment, bundle) // open the edit page for this customer
			}
		}
		// This runs for every id, and every click is reported as handled.
		viewModel.isDialogShowing = false

		return true
	}
}
