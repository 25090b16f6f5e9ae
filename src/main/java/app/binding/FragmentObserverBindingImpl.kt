/*
 * Shows the view model's results LiveData as a RecyclerView list and refreshes it whenever that
 * LiveData emits. onFieldChange marks 0x1 under the lock. executeBindings clears the bits,
 * re-registers the observer on the current view model's LiveData, and then builds or updates the
 * adapter. Because viewModel is a plain field here, a change to it takes effect only on the next
 * pass that an emission or the first bind triggers.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BindingListAdapter
import app.adapters.MultiTypeBindingAdapter
import jp.taltevia.peacesigns.R

/**
 * The binding of fragment_observer (ObserverFragment): the notify results of the watched member
 * (NotifyResultViewModel.results) as item_notifyresult rows, and the map panel a row's map button
 * slides up. Views: 0 the root, 1 the result list, 2 the map panel (R.id.map_panel, the view
 * ItemNotifyresultBinding slides up), 3 the map container (R.id.map_container, where "SetMapPoint" puts the
 * map). Dirty bits: 0x1 results, 0x2 the view model, 0x4 the first pass.
 */
class FragmentObserverBindingImpl(root: View) : FragmentObserverBinding(null, root, 1) {
    @JvmField
    var mDirtyFlags: Long = -1L

    val resultsView: RecyclerView

    init {
        // Four slots: the root and the list are found by binding tag, and the two panel views by
        // id through sViewsWithIds; only the list is kept in a field.
        val bindings = mapBindings(null, root, 4, null, sViewsWithIds)
        (bindings[0] as View).tag = null
        resultsView = bindings[1] as RecyclerView
        resultsView.tag = null
        setRootTag(root)
        synchronized(this) { mDirtyFlags = 0x4L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { mDirtyFlags != 0L }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x1L }
            return true
        }
        return false
    }

    override fun executeBindings() {
        val dirtyFlags = synchronized(this) { mDirtyFlags.also { mDirtyFlags = 0L } }
        val viewModel = this.viewModel
        if ((dirtyFlags and 0x7L) != 0L) {
            val data = viewModel?.results
            updateLiveDataRegistration(0, data)
            val items = data?.value
            // The adapter is built on the first data and handed the new items afterwards.
            if (items != null && viewModel != null) {
                // An adapter already set must be a BindingListAdapter, or this cast throws.
                val adapter = resultsView.adapter as BindingListAdapter?
                if (adapter == null) {
                    // The list's context must be a LifecycleOwner, or this cast throws.
                    resultsView.adapter = MultiTypeBindingAdapter(items, viewModel, resultsView.context as LifecycleOwner, 1)
                } else {
                    // The existing adapter receives both the new items and the current view model
                    // before every row is redrawn.
                    adapter.items = items
                    adapter.viewModel = viewModel
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            put(R.id.map_panel, 2)
            put(R.id.map_container, 3)
        }
    }
}
