/*
 * Gives the bill confirmation layout a PlanInfoViewModel from the host activity's store, so the
 * view model outlives this fragment and is shared with sibling fragments, then marks the binding
 * dirty and rebinds it.
 */
package jp.taltevia.peacesigns.ui.billing

import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.billing.PlanInfoViewModel
import app.binding.FragmentBillConfirmBinding
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class BillConfirmFragment : ViewModelFragment(R.layout.fragment_bill_confirm) {
    override fun createViewModel(): ViewModel {
        // A detached fragment has no activity, so the elvis branch throws instead of returning
        // null.
        return activity?.let { ViewModelProvider(it)[PlanInfoViewModel::class.java] }?.apply {
            // Bind the view model and schedule a rebind
            val paymentStepBinding = binding!! as FragmentBillConfirmBinding
            paymentStepBinding.viewModel = this
            synchronized(paymentStepBinding) {
                paymentStepBinding.dirtyFlags = paymentStepBinding.dirtyFlags or 4L
            }
            paymentStepBinding.notifyPropertyChanged(2)
            paymentStepBinding.requestRebind()
        } ?: throw Exception("Invalid Activity")
    }
}
