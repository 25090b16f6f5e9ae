/*
 * Shows the accept screen, starting the diplomacy image's animated drawable when the view is
 * created and stopping it before the view is torn down. The binding gets the ReceiverPresenter
 * held by the activity, so other fragments of that activity asking for that class get the same
 * instance.
 */
package jp.taltevia.peacesigns.ui.login

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentAcceptBindingImpl
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import login.ReceiverPresenter

class AcceptFragment : ViewModelFragment(R.layout.fragment_accept) {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view0 = super.onCreateView(inflater, container, savedInstanceState)
        // The lookup is nullable, so a layout without the image, or a drawable that is not
        // Animatable, simply skips the animation.
        val view = view0.findViewById<ImageView?>(R.id.diplomacyImage)
        if (view != null) {
            (view.drawable as? Animatable)?.start()
        }
        return view0
    }

    override fun onDestroyView() {
        // This runs before super.onDestroyView while the view is still reachable; if no view was
        // created, view is null and nothing is stopped.
        val view = view?.findViewById<ImageView?>(R.id.diplomacyImage)
        if (view != null) {
            (view.drawable as? Animatable)?.stop()
        }
        super.onDestroyView()
    }


    override fun createViewModel(): ViewModel {
        val activity = activity;
        if (activity != null) {
            val viewModel = ViewModelProvider(activity)[ReceiverPresenter::class.java]
            if (viewModel != null) {
                val binding = binding!! as FragmentAcceptBindingImpl
                binding.viewModel = viewModel
                // mark the view model binding as dirty before rebinding
                synchronized(binding) {
                    binding.dirtyFlags = binding.dirtyFlags or 2L
                }
                binding.notifyPropertyChanged(2)
                binding.requestRebind()
                return viewModel;
            }
        }

        // Reached when the fragment is not attached to an activity.
        throw Exception("Invalid Activity")
    }
}
