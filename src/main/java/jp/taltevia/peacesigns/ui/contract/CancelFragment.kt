/*
 * Binds a FaqViewModel from the host activity's store to the cancellation layout, then flags the
 * binding dirty and requests a rebind so its expressions read the new view model.
 */
package jp.taltevia.peacesigns.ui.contract

import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.faq.FaqViewModel
import app.binding.FragmentCancelBinding
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class CancelFragment : ViewModelFragment(R.layout.fragment_cancel) {
    override fun createViewModel(): ViewModel {
        return activity?.let { ViewModelProvider(it)[FaqViewModel::class.java] }?.apply {
            // Bind the view model and schedule a rebind
            val faqLinksBinding = binding!! as FragmentCancelBinding
            faqLinksBinding.viewModel = this
            synchronized(faqLinksBinding) {
                faqLinksBinding.dirtyFlags = faqLinksBinding.dirtyFlags or 1L
            }
            faqLinksBinding.notifyPropertyChanged(2)
            // requestRebind schedules the rebind instead of running it at once.
            faqLinksBinding.requestRebind()
        } ?: throw Exception("Invalid Activity")
    }
}
