/*
 * ScrollView subclass that watches for its content being scrolled to the bottom and then sets a
 * flag on a terms view model. The listener stored through `setOnScrollToLastListener` is cast to
 * DialogBuilderHolder. Its data is cast to FragmentTermsBindingImpl, and its bitLength chooses
 * which LiveData-style value is set to true.
 */
package jp.taltevia.peacesigns.controls

import app.adapters.ViewTapListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.binding.FragmentTermsBindingImpl
import androidx.core.view.children
import app.dialog.DialogBuilderHolder
import app.dialog.ScrollListener
import jp.taltevia.peacesigns.R

class ScrollView(context: Context, attrs: AttributeSet) : android.widget.ScrollView(context, attrs) {
    var _listener : ViewTapListener? = null

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.ScrollView, 0, 0)
        try {
            if (array.hasValue(R.styleable.ScrollView_scrollName)) {
                // Reads the scrollName attribute without storing it, so it has no effect on
                // behaviour.
                array.getString(R.styleable.ScrollView_scrollName)
            }
        } finally {
            array.recycle()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val children = this.children.iterator()
        if (!children.hasNext()) {
            // A ScrollView without a child throws here on the first scroll change.
            throw NoSuchElementException("Sequence is empty.")
        }
        val contentHeight = (children.next() as View).height
        // True once the top offset reaches content height minus viewport height, for example t ≥
        // 1200 for 2000-pixel content in an 800-pixel view. It fires again on every further scroll
        // change at the bottom.
        if (t >= contentHeight - height) {
            _listener?.let {l ->
                val holder = l as DialogBuilderHolder
                val binding = holder.data as ScrollListener as FragmentTermsBindingImpl
                // bitLength 1 sets safetyTimeInput, 3 sets safetyTimeError, and any other value
                // does nothing. Nothing happens when the binding has no view model.
                when(holder.bitLength) {
                    1 -> {
                        binding.viewModel?.let { it.safetyTimeInput.value = true }
                    }
                    3 -> {
                        binding.viewModel?.let { it.safetyTimeError.value = true }
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Null removes the listener. Any other listener must be a DialogBuilderHolder holding a
     * FragmentTermsBindingImpl, or the casts throw.
     */
    fun setOnScrollToLastListener(listener: ViewTapListener?) {
        this._listener = listener
    }
}
