/*
 * Shows the welcome screen, handling back presses through a callback registered in onCreate. The
 * layout is bound to the RegistrationViewModel held by the activity, so registration state set
 * elsewhere in that activity is what this screen shows.
 */
package jp.taltevia.peacesigns.ui.login

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.callbacks.BackPressCallback
import app.binding.FragmentWelcomeBinding
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import login.RegistrationViewModel

class WelcomeFragment : ViewModelFragment(R.layout.fragment_welcome) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from the start, and tied to this fragment's lifecycle, so the callback goes
        // away with the fragment.
        val callback = BackPressCallback(4, true)
        // With the fragment as lifecycle owner, the dispatcher hands it back presses only while
        // the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun createViewModel(): ViewModel {
        val activity = activity;
        if (activity != null) {
            // If another fragment of this activity already asked for a RegistrationViewModel, that
            // instance is returned instead of a new one.
            val viewModel = ViewModelProvider(activity)[RegistrationViewModel::class.java]
            if (viewModel != null) {
                val binding = binding!! as FragmentWelcomeBinding
                binding.viewModel = viewModel;
                // mark the view model binding as dirty before rebinding
                synchronized(binding) {
                    binding.Dirty_Flags = binding.Dirty_Flags or 0x400L
                }
                binding.notifyPropertyChanged(2)
                binding.requestRebind()
                return viewModel;
            }
        }

        // Thrown when the fragment is not attached to an activity.
        throw Exception("Invalid Activity")
    }
}
