/*
 * Attaches an activity-scoped AccountViewModel to the account deletion layout and asks the binding
 * to re-evaluate. The same instance is shared with the activity's other fragments.
 */
package jp.taltevia.peacesigns.ui.contract

import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.faq.AccountViewModel
import app.binding.FragmentAccountDeleteBinding
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class AccountDeleteFragment : ViewModelFragment(R.layout.fragment_account_delete) {
    override fun createViewModel(): ViewModel {
        return activity?.let { ViewModelProvider(it)[AccountViewModel::class.java] }?.apply {
            // Bind the view model and schedule a rebind
            val helpBinding = binding!! as FragmentAccountDeleteBinding
            helpBinding.viewModel = this
            // Holding the binding's monitor keeps this flag update from interleaving with other
            // updates locked on the same object.
            synchronized(helpBinding) {
                helpBinding.dirtyFlags = helpBinding.dirtyFlags or 1L
            }
            helpBinding.notifyPropertyChanged(2)
            helpBinding.requestRebind()
        } ?: throw Exception("Invalid Activity")
    }
}
