/*
 * Shows the tutorial screen with the home-as-up button hidden. It sets up a swipe gesture detector
 * and a fragment-scoped back-press callback in onCreate, then a touch listener on the root view in
 * onViewCreated. Its binding gets a fresh HintStepViewModel rather than an activity-scoped one.
 */
package jp.taltevia.peacesigns.ui.home

import android.os.Bundle
import android.view.GestureDetector
import android.view.View
import app.adapters.ViewModelFragment
import app.callbacks.BackPressCallback
import app.binding.FragmentTutorialBindingImpl
import androidx.appcompat.app.AppCompatActivity
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import app.notify.HintStepViewModel
import app.notify.OnTouchDispatcher
import app.notify.SwipeGestureListener
import androidx.lifecycle.ViewModelProvider

class TutorialFragment : ViewModelFragment(R.layout.fragment_tutorial) {

    /**
     * Assigned in onCreate; being lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gestureDetector: GestureDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context here is the host activity, so the up button is hidden only when that host is
        // an AppCompatActivity; with any other host the action bar is left alone.
        val activity = context;
        if (activity is AppCompatActivity) {
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }

        gestureDetector = GestureDetector(context, SwipeGestureListener(1, this))
        val callback = BackPressCallback(2, true)
        // Tied to this fragment's lifecycle, so it takes back presses only while the tutorial shows.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Installed on each newly created root view, so a recreated view gets its own listener.
        view.setOnTouchListener(OnTouchDispatcher(0, this))
    }

    override fun createViewModel(): ViewModel {
        val activity = activity;
        if (activity != null) {
            // The plain factory creates a new model on every call, so tutorial step state is not
            // carried across view recreation or shared with other fragments.
            val viewModel = ViewModelProvider.NewInstanceFactory().create(HintStepViewModel::class.java)
            if (viewModel != null) {
                val binding = binding!! as FragmentTutorialBindingImpl
                binding.viewModel = viewModel;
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
