/*
 * Binds a SettlementViewModel from the activity scope to the billing layout and blocks back
 * navigation while a settlement is running. onCreate registers a back callback that starts
 * disabled, and the view model's settlementRunning value then turns it on or off.
 */
package jp.taltevia.peacesigns.ui.billing

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.billing.SettlementViewModel
import app.binding.FragmentBillingBindingImpl
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class BillingFragment : ViewModelFragment(R.layout.fragment_billing) {
    lateinit var backPressed: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Consumes back presses while enabled, and only while this fragment is started
        backPressed = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
            }
        }
        // With this fragment as owner, the callback is removed automatically when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressed)
    }

    override fun createViewModel(): ViewModel {
        return activity?.let { ViewModelProvider(it)[SettlementViewModel::class.java] }?.apply {
            // Bind the view model and schedule a rebind
            val offerDetailBinding = binding!! as FragmentBillingBindingImpl
            offerDetailBinding.viewModel = this
            synchronized(offerDetailBinding) {
                // ORs in one bit and leaves any flags already pending.
                offerDetailBinding.mDirtyFlags = offerDetailBinding.mDirtyFlags or 0x40L
            }
            offerDetailBinding.notifyPropertyChanged(2)
            offerDetailBinding.requestRebind()

            // The observer is owned by the fragment rather than its view lifecycle, and state ==
            // true maps null to false, which re-enables back navigation.
            settlementRunning.observe(this@BillingFragment) { state ->
                backPressed.isEnabled = state == true
            }
        } ?: throw Exception("Invalid Activity")
    }
}
