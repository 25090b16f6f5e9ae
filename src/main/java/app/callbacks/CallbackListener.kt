/*
 * Implements three listener interfaces in one class, so a single instance can be handed to a
 * NumberPicker, to a text write-back or to a SwipeRefreshLayout. Each callback casts target to the
 * type that it needs.
 */
package app.callbacks

import androidx.databinding.InverseBindingListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.OnValueSelectedListener
import app.binding.FragmentConfigBinding
import app.dialog.BindingCallbacks
import jp.taltevia.peacesigns.controls.NumberPicker

/**
 * One listener class for several binding callbacks, told apart by kind: 3 a NumberPicker's value
 * pick, handed to the write-back in target; 5 the name input's text write-back of
 * FragmentConfigBinding (target) into its view model's nameText; 6 a SwipeRefreshLayout pull, handed
 * to target's BindingCallbacks.onRefresh.
 */
class CallbackListener(val kind: Int, val target: Any) :
    InverseBindingListener, OnValueSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * view and value are ignored, and only target's onChange runs.
     */
    override fun onValueSelected(view: NumberPicker, value: Int) {
        (target as InverseBindingListener).onChange()
    }

    override fun onChange() {
        val binding = target as FragmentConfigBinding
        // Safe calls skip the write when the view model or its nameText is null, and
        // text?.toString() stores null if the input has no text.
        binding.viewModel?.nameText?.value = binding.nameInput.text?.toString()
    }

    override fun onRefresh() {
        (target as BindingCallbacks).onRefresh()
    }
}
