/*
 * Hosts the configuration screen: it binds an activity-scoped ConfigViewModel and adds two menu
 * providers to the activity. One is MenuHandler(0, this). The other adds no items and only turns
 * the Up button into a back-stack pop. Both providers are tied to the view lifecycle.
 */
package jp.taltevia.peacesigns.ui.config

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.adapters.ViewModelFragment
import app.ui.account.ConfigViewModel
import app.binding.FragmentConfigBinding
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class ConfigFragment : ViewModelFragment(R.layout.fragment_config) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the providers are tied to viewLifecycleOwner, they are removed when the view is
        // destroyed, so recreating the view does not stack duplicate handlers.
        requireActivity().addMenuProvider(app.ui.account.MenuHandler(0, this), viewLifecycleOwner)

        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Up navigation returns to the previous screen
                if (menuItem.itemId == android.R.id.home) {
                    findNavController().popBackStack()
                    return true
                }
                // Returning false leaves every other item for the remaining providers to handle.
                return false
            }
        }, viewLifecycleOwner)
    }

    override fun createViewModel(): ViewModel {
        return activity?.let { ViewModelProvider(it)[ConfigViewModel::class.java] }?.apply {
            // Bind the view model and schedule a rebind
            val configSettingsBinding = binding!! as FragmentConfigBinding
            configSettingsBinding.viewModel = this
            synchronized(configSettingsBinding) {
                configSettingsBinding.mDirtyFlags = configSettingsBinding.mDirtyFlags or 0x400L
            }
            configSettingsBinding.notifyPropertyChanged(2)
            configSettingsBinding.requestRebind()
        } ?: throw Exception("Invalid Activity")
    }
}
