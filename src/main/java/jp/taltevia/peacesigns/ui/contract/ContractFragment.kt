/*
 * Gives the contract layout an activity-scoped ContractViewModel and refreshes the binding. It
 * casts to FragmentContractBindingImpl so it can write mDirtyFlags directly.
 */
package jp.taltevia.peacesigns.ui.contract

import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.faq.ContractViewModel
import app.binding.FragmentContractBindingImpl
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class ContractFragment : ViewModelFragment(R.layout.fragment_contract) {
    override fun createViewModel(): ViewModel {
        // ViewModelProvider returns the existing instance on later calls, so repeated binding
        // reuses one view model for the activity.
        return activity?.let { ViewModelProvider(it)[ContractViewModel::class.java] }?.apply {
            // Bind the view model and schedule a rebind
            val contractSettingsBinding = binding!! as FragmentContractBindingImpl
            contractSettingsBinding.viewModel = this
            synchronized(contractSettingsBinding) {
                // Any bits already set stay set.
                contractSettingsBinding.mDirtyFlags = contractSettingsBinding.mDirtyFlags or 0x100L
            }
            contractSettingsBinding.notifyPropertyChanged(2)
            contractSettingsBinding.requestRebind()
        } ?: throw Exception("Invalid Activity")
    }
}
