/*
 * Shows the home screen bound to the HomeViewModel held by the activity. When the view is created,
 * the shared profile bitmap is placed in the profile image. An "Action" fragment argument is read
 * once into the view model's dirty flag and then removed.
 */
package jp.taltevia.peacesigns.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentHomeBindingImpl
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import app.notify.HomeViewModel
import app.util2.AppHelper

class HomeFragment : ViewModelFragment(R.layout.fragment_home) {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The tag marks an image view as already filled. A newly inflated view has no tag, so each
        // new view gets the bitmap once, and a tagged one keeps its image.
        if (AppHelper.bitmap != null) {
            val imageView = view!!.findViewById<ImageView>(R.id.profile_image)
            if (imageView.tag == null) {
                imageView.tag = true
                imageView.setImageBitmap(AppHelper.bitmap)
            }
        }

        return view
    }


    override fun createViewModel(): ViewModel {
        val activity = activity;
        if (activity != null) {
            // The view model is scoped to the activity, so the same HomeViewModel instance is
            // shared by every fragment of that activity.
            val viewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
            if (viewModel != null) {
                val binding = binding!! as FragmentHomeBindingImpl
                binding.viewModel = viewModel
                // mark the view model binding as dirty before rebinding
                synchronized(binding) {
                    binding.mDirtyFlags = binding.mDirtyFlags or 0x400L
                }
                binding.notifyPropertyChanged(2)
                binding.requestRebind()
                val bundle = arguments
                // Only the exact string "Accepted" sets dirty to true; any other value, or a null
                // one, sets it to false. Removing the key means a later call with the same
                // arguments leaves dirty as it is.
                if (bundle != null && bundle.containsKey("Action")) {
                    viewModel.dirty = bundle.getString("Action") == "Accepted"
                    bundle.remove("Action")
                }
                return viewModel
            }
        }

        // Reached when the fragment is not attached to an activity.
        throw Exception("Invalid Activity")
    }
}
