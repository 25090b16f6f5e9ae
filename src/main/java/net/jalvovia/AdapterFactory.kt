/*
 * Turns the source into an array of rows and builds a MultiTypeBindingAdapter over it, with the
 * RecyclerView's context as lifecycle owner and a row type chosen by kind.
 */
package net.jalvovia

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MultiTypeBindingAdapter
import jp.taltevia.peacesigns.models.ViewModel

/**
 * Builds the adapter of a data-bound list when it first has data, owned by the list's activity:
 * kind 1 the answer rows of the urgent answer screen (the items themselves, row type 3), kind 3 the
 * received urgents (a LiveData of them, row type 5), kind 4 the sent urgents (a LiveData, row
 * type 4). The bindings call it only with data and a view model present.
 */
class AdapterFactory(val source: Any?, val viewModel: ViewModel?, val recyclerView: RecyclerView, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        // The RecyclerView must sit in a context that is a LifecycleOwner, such as an activity;
        // any other context makes this cast throw ClassCastException.
        val owner = recyclerView.context as LifecycleOwner
        // Any kind other than 1 or 3, 4 included, takes the last branch and row type 4.
        return when (kind) {
            // viewModel!! throws NullPointerException when no view model was given. Kind 1 casts
            // the source directly; the other kinds read the LiveData's current value, which must
            // be a non-null array for the cast to hold.
            1 -> MultiTypeBindingAdapter(source as Array<out Any>, viewModel!!, owner, 3)
            3 -> MultiTypeBindingAdapter((source as LiveData<*>).value as Array<out Any>, viewModel!!, owner, 5)
            else -> MultiTypeBindingAdapter((source as LiveData<*>).value as Array<out Any>, viewModel!!, owner, 4)
        }
    }
}
