/*
 * Static adapters that take the layout as their first argument; each one only forwards to
 * SwipeRefreshLayout and keeps no state of its own.
 */
package app.binding.adapter

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import jp.taltevia.peacesigns.R

/**
 * The app's pull-to-refresh binding adapters: the spinner follows the busy state, a pull goes to
 * the binding's refresh callback, and the spinner takes the app's colour.
 */
object SwipeRefreshBindings {
    @JvmStatic
    fun setRefreshing(view: SwipeRefreshLayout, refreshing: Boolean) {
        // Writes only when the value changes, so rebinding with the same value leaves a running
        // spinner alone.
        if (view.isRefreshing != refreshing) {
            view.isRefreshing = refreshing
        }
    }

    @JvmStatic
    fun setOnRefreshListener(view: SwipeRefreshLayout, listener: SwipeRefreshLayout.OnRefreshListener?) {
        // Passing a null listener removes the pull callback.
        view.setOnRefreshListener(listener)
    }

    @JvmStatic
    fun bindRefresh(view: SwipeRefreshLayout) {
        view.setColorSchemeResources(R.color.colorPrimary)
    }
}
