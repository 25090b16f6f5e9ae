/*
 * Binds the activity-shared MainViewModel to the invite layout. When the arguments carry a
 * positive "TargeetCustomerID", that value is written into the model's step.
 */
package jp.taltevia.peacesigns.ui.setting

import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentInviteBindingImpl
import app.callsettings.MainViewModel
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class InviteFragment : ViewModelFragment(R.layout.fragment_invite) {

	override fun createViewModel(): ViewModel {
		if (activity != null) {
			val viewModel = ViewModelProvider(activity!!).get(MainViewModel::class.java) as MainViewModel?
			if (viewModel != null) {
				(binding!! as FragmentInviteBindingImpl).viewModel = viewModel
				// Missing arguments or a missing key give -1, so step keeps its earlier value. For
				// example, 7 sets step to 7, while 0 leaves it unchanged.
				var customerID = arguments?.getInt("TargeetCustomerID", -1) ?: -1
				if (customerID > 0) {
					viewModel.step = customerID
				}
				return viewModel
			}
		}
		throw Exception("Invalid Activity")
	}

}
