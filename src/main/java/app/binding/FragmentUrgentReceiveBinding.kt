/*
 * Binds a receive list screen, made up of a swipe-to-refresh layout, an empty text and a receive
 * list, fed from ReceiveViewModel through three observed LiveData slots. onFieldChange turns a
 * change in slot 0, 1 or 2 into dirty bit 1, 2 or 4 under the lock and asks for a rebind.
 * executeBindings swaps the bits out and reruns only the matching branches. loading chooses
 * whether the empty text or the list is visible, isBusy drives the spinner, and receiveData feeds
 * the list adapter. Refresh requests come back through onRefresh, which calls refresh only when a
 * view model is set.
 */
package app.binding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.BindingListAdapter
import app.binding.adapter.SwipeRefreshBindings
import app.callbacks.CallbackListener
import app.dialog.BindingCallbacks
import app.notification.ReceiveViewModel
import jp.taltevia.peacesigns.models.UrgentReceiveModel
import net.jalvovia.AdapterFactory

/**
 * Binds the receive list screen. There are three observed slots: 0 is loading, 1 is isBusy and 2
 * is receiveData.
 */
class FragmentUrgentReceiveBinding(root: View) : ViewDataBinding(null, root, 3), BindingCallbacks {
    /**
     * Assigning this marks no dirty bit here. Each pass reads it once at its start, so a new value
     * shows on the next pass.
     */
    var viewModel: ReceiveViewModel? = null

    /**
     * Dirty bits: 1 is loading, 2 is isBusy, 4 is receiveData and 16 is the first bind. Bit 8 sits
     * in every read mask.
     */
    var mDirtyFlags: Long = -1

    val swipeRefresh: SwipeRefreshLayout

    val emptyText: TextView

    val receiveList: RecyclerView

    /**
     * Created once in init with this binding as its target, and attached to swipeRefresh only on
     * the first pass.
     */
    val refreshCallback: CallbackListener

    init {
        // Three views come back in layout order, and the casts depend on each index.
        val bindings = mapBindings(null, root, 3, null, null)
        swipeRefresh = bindings[0] as SwipeRefreshLayout
        swipeRefresh.tag = null
        emptyText = bindings[1] as TextView
        emptyText.tag = null
        receiveList = bindings[2] as RecyclerView
        receiveList.tag = null
        setRootTag(root)
        refreshCallback = CallbackListener(6, this)
        synchronized(this) {
            // Bit 16 is in every mask below, so the first pass sets the listener, visibility,
            // spinner and adapter.
            mDirtyFlags = 16L
        }
        requestRebind()
    }

    /**
     * Reached from onFieldChange for slot 0. Only field id 0 marks a bit, and other ids return
     * false.
     */
    fun onPagingChanged(index: Int): Boolean {
        when (index) {
            0 -> {
                synchronized(this) {
                    // Slot 0 holds loading, so bit 1 reruns the visibility branch.
                    mDirtyFlags = mDirtyFlags or 1L
                    return true
                }
            }
        }
        return false
    }

    /**
     * Slot 1 holds isBusy, and bit 2 reruns only the spinner branch.
     */
    fun onBusyChanged(index: Int): Boolean {
        when (index) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 2L
                    return true
                }
            }
        }
        return false
    }

    override fun onRefresh() {
        val viewModel = this.viewModel
        if (viewModel != null) {
            viewModel.refresh()
        }
    }

    /**
     * Example: new receiveData alone sets bit 4. 4 and 0x19 is zero and 4 and 0x1a is zero, while
     * 4 and 0x1c is nonzero. Only the receiveData registration and the adapter branch run.
     */
    protected override fun executeBindings() {
        var dirtyFlags: Long = 0
        // The swap under the lock keeps changes raised while binding for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val viewModel = this.viewModel
        var viewModelIsBusyBooleanGet = false
        // Stays null unless the 0x1c read runs. The adapter branch below uses the same mask, so it
        // always sees the LiveData read in this pass.
        var viewModelReceiveData: LiveData<Array<UrgentReceiveModel>>? = null
        // Zero means View.VISIBLE. These values reach the views only under the 0x19 mask that sets
        // them.
        var emptyTextVisibility = 0
        var receiveListVisibility = 0

        if (dirtyFlags and 0x1fL != 0L) {
            if (dirtyFlags and 0x19L != 0L) {
                // read viewModel.loading
                val viewModelLoading = viewModel?.loading
                updateLiveDataRegistration(0, viewModelLoading)
                // A null value or a missing view model unboxes to false, which shows the empty
                // text and hides the list.
                val viewModelLoadingBooleanGet = safeUnbox(viewModelLoading?.value)
                dirtyFlags = dirtyFlags or (if (viewModelLoadingBooleanGet) 320L else 160L)
                // the list replaces the empty text once loading is set
                emptyTextVisibility = if (viewModelLoadingBooleanGet) View.GONE else View.VISIBLE
                receiveListVisibility = if (viewModelLoadingBooleanGet) View.VISIBLE else View.GONE
            }
            if (dirtyFlags and 0x1aL != 0L) {
                // read viewModel.isBusy
                val viewModelIsBusy = viewModel?.isBusy
                updateLiveDataRegistration(1, viewModelIsBusy)
                viewModelIsBusyBooleanGet = safeUnbox(viewModelIsBusy?.value)
            }
            if (dirtyFlags and 0x1cL != 0L) {
                // read viewModel.receiveData
                viewModelReceiveData = viewModel?.receiveData
                updateLiveDataRegistration(2, viewModelReceiveData)
            }
        }
        if (dirtyFlags and 0x1aL != 0L) {
            // Runs only under the same 0x1a mask that read isBusy, so the false default never
            // reaches the spinner on a pass for another source.
            SwipeRefreshBindings.setRefreshing(swipeRefresh, viewModelIsBusyBooleanGet)
        }
        if (dirtyFlags and 0x10L != 0L) {
            // Bit 16 is set only in init, so the refresh listener is attached a single time.
            SwipeRefreshBindings.setOnRefreshListener(swipeRefresh, refreshCallback)
            SwipeRefreshBindings.bindRefresh(swipeRefresh)
        }
        if (dirtyFlags and 0x19L != 0L) {
            emptyText.visibility = emptyTextVisibility
            receiveList.visibility = receiveListVisibility
        }
        if (dirtyFlags and 0x1cL != 0L) {
            run {
                // The items come from the LiveData's current value, while the factory below is
                // given the LiveData itself.
                val value = viewModelReceiveData?.value
                // Built on every pass but invoked only when the list has no adapter.
                val function = AdapterFactory(viewModelReceiveData, viewModel, receiveList, 3)
                // Null data or no view model leaves the list as it is.
                if (value != null && viewModel != null) {
                    // The adapter is built on the first data and reused afterwards with new items
                    // and the current view model. Another adapter type here fails the cast.
                    if (receiveList.adapter == null) {
                        val adapter = function.invoke() as BindingListAdapter
                        receiveList.adapter = adapter
                        adapter.notifyDataSetChanged()
                    } else {
                        val adapter = receiveList.adapter as BindingListAdapter
                        adapter.items = value
                        adapter.viewModel = viewModel
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * @return True if this binding has pending bindings.
     */
    override fun hasPendingBindings(): Boolean {
        // The initial -1 and any set bit both count as pending.
        synchronized(this) {
            if (mDirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * Slots 0 and 1 go to their helpers and slot 2 is handled inline. Any other slot returns false
     * and schedules nothing.
     */
    protected override fun onFieldChange(localFieldId: Int, base: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return onPagingChanged(fieldId)
            1 -> return onBusyChanged(fieldId)
            2 -> {
                // Only field id 0 marks bit 4 and requests a rebind.
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 4L
                    }
                    return true
                }
                return false
            }
        }
        return false
    }
}
