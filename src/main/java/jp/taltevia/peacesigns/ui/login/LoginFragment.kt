package jp.taltevia.peacesigns.ui.login

import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentLoginBinding
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import login.LoginViewModel

class LoginFragment : ViewModelFragment(R.layout.fragment_login) {

    override fun createViewModel(): ViewModel {
        val activity = activity;
        if (activity != null) {
            // Scoped to the activity, so pendingInvite stays on the shared view model beyond this
            // fragment's view.
            val viewModel = ViewModelProvider(activity)[LoginViewModel::class.java]
            if (viewModel != null) {
                val binding = binding!! as FragmentLoginBinding
                binding.viewModel = viewModel;
                // mark the view model binding as dirty before rebinding
                synchronized(binding) {
                    binding.mDirtyFlags = binding.mDirtyFlags or 0x10L
                }
                binding.notifyPropertyChanged(2)
                binding.requestRebind()
                // The invite ID comes from the activity's launch intent, not from fragment
                // arguments. Without the key, pendingInvite keeps its current value. The key is taken
                // off the intent itself (extras is a copy), so a new view doesn't bring it back.
                val extras = requireActivity().intent.extras
                if (extras != null && extras.containsKey("inviteid")) {
                    viewModel.pendingInvite = extras.getString("inviteid")
                    requireActivity().intent.removeExtra("inviteid")
                }
                // The auto-login link's login ID (decoded by StartActivity) is logged in with on
                // the next onResume, as a typed one would be.
                if (extras != null && extras.containsKey("loginid")) {
                    viewModel.serialKey.value = extras.getString("loginid")
                    viewModel.autoLoginPending = true
                    requireActivity().intent.removeExtra("loginid")
                }
                return viewModel;
            }
        }

        throw Exception("Invalid Activity")
    }
}
