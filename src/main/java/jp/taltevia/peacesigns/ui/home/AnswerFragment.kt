/*
 * Builds the answer screen's view model each time the base fragment asks for one. It puts a new
 * NotifyViewModel on the binding and points it at the notification ID from the fragment arguments,
 * which starts a status refresh.
 */
package jp.taltevia.peacesigns.ui.home

import app.adapters.ViewModelFragment
import app.binding.FragmentAnswerBinding
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import app.notify.NotifyViewModel
import androidx.lifecycle.ViewModelProvider

class AnswerFragment : ViewModelFragment(R.layout.fragment_answer) {

    override fun createViewModel(): ViewModel {
        val activity = activity;
        if (activity != null) {
            // The plain factory just constructs the class, so each call yields a fresh instance
            // that no other fragment shares.
            val viewModel = ViewModelProvider.NewInstanceFactory().create(NotifyViewModel::class.java)
            if (viewModel != null) {
                val binding = binding!! as FragmentAnswerBinding
                binding.viewModel = viewModel
                // mark the view model binding as dirty before rebinding
                synchronized(binding) {
                    binding.dirtyFlags = binding.dirtyFlags or 0x20L
                }
                binding.notifyPropertyChanged(2)
                binding.requestRebind()
                // A null arguments bundle or a missing key both give -1. The refresh then runs
                // only for a positive ID that differs from the model's, so NotifyID 7 on a model
                // already holding 7 does nothing.
                val notifyId = arguments?.getLong("NotifyID", -1L) ?: -1L
                if (notifyId > 0 && viewModel.notifyId != notifyId) {
                    viewModel.notifyId = notifyId
                    viewModel.refreshStatus()
                }
                return viewModel
            }
        }

        throw Exception("Invalid Activity")
    }
}
