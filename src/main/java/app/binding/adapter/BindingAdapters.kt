/*
 * Static text and size binding adapters, marked @JvmStatic so Java code can call them as plain
 * static methods. The two text adapters forward to the library's TextViewBindingAdapter.
 */
package app.binding.adapter

import android.view.View
import android.widget.TextView
import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.TextViewBindingAdapter

/**
 * The app's text and size binding adapters (the app context getters once merged into this holder
 * are MyApplication.appContext).
 */
object BindingAdapters {
    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) = TextViewBindingAdapter.setText(view, text)

    /**
     * The before, on and after TextWatcher callbacks are all passed as null, so only the
     * InverseBindingListener is installed.
     */
    @JvmStatic
    fun setTextWatcher(view: TextView, listener: InverseBindingListener?) =
        TextViewBindingAdapter.setTextWatcher(view, null, null, null, listener)

    /** Sets the view's width and height to size dp. */
    @JvmStatic
    fun setLayoutSize(view: View, size: Int) {
        // Adds 0.5 before truncating to round to the nearest pixel: 25 dp at density 1.5 gives
        // 37.5 + 0.5 = 38.
        val px = (size * view.resources.displayMetrics.density + 0.5f).toInt()
        val params = view.layoutParams
        // A view without layout params is left unchanged.
        if (params != null) {
            params.width = px
            params.height = px
            view.layoutParams = params
        }
    }
}
