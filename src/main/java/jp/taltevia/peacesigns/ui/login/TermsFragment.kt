/*
 * Binds the terms screen to the TermsViewModel held by the activity, setting a dirty flag and
 * requesting a rebind so the layout picks the model up.
 */
package jp.taltevia.peacesigns.ui.login

import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentTermsBindingImpl
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import login.TermsViewModel

class TermsFragment : ViewModelFragment(R.layout.fragment_terms) {

    override fun createViewModel(): ViewModel {
        val activity = activity;
        if (activity != null) {
            // Because it is activity-scoped, the same instance outlives this fragment's view and
            // is shared with other fragments of the activity.
            val viewModel = ViewModelProvider(activity)[TermsViewModel::class.java]
            if (viewModel != null) {
                val binding = binding!! as FragmentTermsBindingImpl
                binding.viewModel = viewModel;
                // mark the view model binding as dirty before rebinding
                synchronized(binding) {
                    binding.mDirtyFlags = binding.mDirtyFlags or 0x10L
                }
                binding.notifyPropertyChanged(2)
                binding.requestRebind()
                return viewModel;
            }
        }

        // Reached when the fragment has no activity.
        throw Exception("Invalid Activity")
    }
}
