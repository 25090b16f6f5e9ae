/*
 * Binds the activity-shared CallSettingsViewModel to the settings layout. Once the view exists, it
 * adds a menu provider to the host activity.
 */
package jp.taltevia.peacesigns.ui.setting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentSettingBinding
import app.callsettings.CallSettingsViewModel
import app.ui.account.MenuHandler
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class SettingFragment : ViewModelFragment(R.layout.fragment_setting) {

	override fun createViewModel(): ViewModel {
		val host = activity
		if (host != null) {
			val viewModel = ViewModelProvider(host).get(CallSettingsViewModel::class.java)
			(binding!! as FragmentSettingBinding).mViewModel = viewModel
			return viewModel
		}
		throw Exception("Invalid Activity")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val host = requireActivity()
		// Passing viewLifecycleOwner makes the activity drop this provider when the fragment's
		// view is destroyed, so recreating the view does not stack a second copy of the menu.
		host.addMenuProvider(MenuHandler(1,this), viewLifecycleOwner)
	}

}
