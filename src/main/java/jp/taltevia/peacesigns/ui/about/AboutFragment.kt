/*
 * Fetches a TermsPageViewModel scoped to the host activity, attaches it to the layout binding and
 * forces that binding to refresh, so fragments of the same activity share that instance.
 */
package jp.taltevia.peacesigns.ui.about

import app.terms.TermsPageViewModel
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentAboutBindingImpl
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class AboutFragment : ViewModelFragment(R.layout.fragment_about) {
    override fun createViewModel(): ViewModel {
        return activity?.let { ViewModelProvider(it)[TermsPageViewModel::class.java] }?.apply {
            // Bind the view model and schedule a rebind
            val homeBinding = binding!! as FragmentAboutBindingImpl
            homeBinding.viewModel = this
            synchronized(homeBinding) {
                homeBinding.dirtyFlags = homeBinding.dirtyFlags or 4L
            }
            homeBinding.notifyPropertyChanged(2)
            homeBinding.requestRebind()
        } ?: throw Exception("Invalid Activity")
    }
}
