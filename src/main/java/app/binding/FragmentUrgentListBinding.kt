/*
 * Binds a list screen, made up of a swipe-to-refresh layout, an empty text, an urgent list and an
 * action button, fed from UrgentListViewModel through three observed LiveData slots. onFieldChange
 * turns a change in slot 0, 1 or 2 into dirty bit 1, 2 or 4 under the lock and asks for a rebind.
 * executeBindings swaps the bits out and reruns only the matching branches. isPosted chooses
 * whether the empty text or the list is visible, isBusy drives the spinner, and notifyData feeds
 * the list adapter. Button clicks come back through onItemClick and refresh requests through
 * onRefresh, and both do nothing until a view model is set.
 */
package app.binding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.action.AppUtils
import app.adapters.BindingListAdapter
import app.binding.adapter.SwipeRefreshBindings
import app.callbacks.CallbackListener
import app.callbacks.AppConstants
import app.dialog.BindingCallbacks
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.notification.UrgentListViewModel
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.UrgentModel
import net.jalvovia.AdapterFactory

/**
 * Binds the urgent detail screen. There are three observed LiveData slots: 0 is isPosted, 1 is
 * isBusy and 2 is notifyData.
 */
class FragmentUrgentListBinding(root: View) : ViewDataBinding(null, root, 3), ClickHandler, BindingCallbacks {
    /**
     * Assigning this marks no dirty bit here. Every pass reads it once at its start, so a new
     * value shows on the next pass.
     */
    var viewModel: UrgentListViewModel? = null

    /**
     * Dirty bits: 1 is isPosted, 2 is isBusy, 4 is notifyData and 16 is the first bind. Bit 8 is
     * part of every read mask.
     */
    var mDirtyFlags: Long = -1

    val swipeRefresh: SwipeRefreshLayout

    val emptyText: TextView

    val urgentList: RecyclerView

    val actionButton: Button

    /**
     * Built once in init and attached to actionButton only on the first pass. onItemClick ignores
     * the id it was built with.
     */
    val buttonClickListener: ClickItemListener

    val refreshCallback: CallbackListener

    init {
        // Five views come back in layout order. Index 0 is the FrameLayout, mapped only to clear
        // its tag and not kept.
        val bindings = mapBindings(null, root, 5, null, null)
        (bindings[0] as FrameLayout).tag = null
        swipeRefresh = bindings[1] as SwipeRefreshLayout
        swipeRefresh.tag = null
        emptyText = bindings[2] as TextView
        emptyText.tag = null
        urgentList = bindings[3] as RecyclerView
        urgentList.tag = null
        actionButton = bindings[4] as Button
        actionButton.tag = null
        setRootTag(root)
        buttonClickListener = ClickItemListener(this, 2)
        refreshCallback = CallbackListener(6, this)
        synchronized(this) {
            // Bit 16 lies in 0x19, 0x1a, 0x1c and 0x10, so the first pass runs every branch.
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
                    // Slot 0 holds isPosted, so bit 1 drives the empty text and list visibility.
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

    /**
     * The clicked view id is ignored, and nothing happens until a view model is set.
     */
    override fun onItemClick(view_: Int) {
        val viewModel = this.viewModel
        if (viewModel != null) {
            val hashSet = AppConstants.hashSet
            AppUtils.navigateTo(R.id.buttonAction, viewModel)
        }
    }

    /**
     * With no view model set, a refresh request does nothing.
     */
    override fun onRefresh() {
        val viewModel = this.viewModel
        if (viewModel != null) {
            viewModel.refresh()
        }
    }

    /**
     * Example: isBusy changes alone, leaving bit 2. 2 and 0x19 is zero, 2 and 0x1a is nonzero, and
     * 2 and 0x1c is zero. Only setRefreshing runs, and the visibilities and the adapter stay as
     * they are.
     */
    protected override fun executeBindings() {
        var dirtyFlags: Long = 0
        // Taking and clearing the flags under the lock keeps changes made during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val viewModel = this.viewModel
        var viewModelIsBusyBooleanGet = false
        // Stays null unless the 0x1c read runs. The adapter branch uses the same mask, so it
        // always sees the LiveData read in this pass.
        var viewModelNotifyData: LiveData<Array<UrgentModel>>? = null
        // Zero is View.VISIBLE, but these values are written only under the same 0x19 mask that
        // computes them.
        var emptyTextVisibility = 0
        var urgentListVisibility = 0

        if (dirtyFlags and 0x1fL != 0L) {
            if (dirtyFlags and 0x19L != 0L) {
                // read viewModel.isPosted
                val viewModelIsPosted = viewModel?.isPosted
                updateLiveDataRegistration(0, viewModelIsPosted)
                // A null value or a missing view model unboxes to false, which shows the empty
                // text and hides the list.
                val viewModelIsPostedBooleanGet = safeUnbox(viewModelIsPosted?.value)
                dirtyFlags = dirtyFlags or (if (viewModelIsPostedBooleanGet) 320L else 160L)
                // the list replaces the empty text once something is posted
                emptyTextVisibility = if (viewModelIsPostedBooleanGet) View.GONE else View.VISIBLE
                urgentListVisibility = if (viewModelIsPostedBooleanGet) View.VISIBLE else View.GONE
            }
            if (dirtyFlags and 0x1aL != 0L) {
                // read viewModel.isBusy
                val viewModelIsBusy = viewModel?.isBusy
                updateLiveDataRegistration(1, viewModelIsBusy)
                viewModelIsBusyBooleanGet = safeUnbox(viewModelIsBusy?.value)
            }
            if (dirtyFlags and 0x1cL != 0L) {
                // read viewModel.notifyData
                viewModelNotifyData = viewModel?.notifyData
                updateLiveDataRegistration(2, viewModelNotifyData)
            }
        }
        if (dirtyFlags and 0x1aL != 0L) {
            SwipeRefreshBindings.setRefreshing(swipeRefresh, viewModelIsBusyBooleanGet)
        }
        if (dirtyFlags and 0x10L != 0L) {
            SwipeRefreshBindings.setOnRefreshListener(swipeRefresh, refreshCallback)
            SwipeRefreshBindings.bindRefresh(swipeRefresh)
            // Attached once, since bit 16 is set only in init.
            actionButton.setOnClickListener(buttonClickListener)
        }
        if (dirtyFlags and 0x19L != 0L) {
            emptyText.visibility = emptyTextVisibility
            urgentList.visibility = urgentListVisibility
        }
        if (dirtyFlags and 0x1cL != 0L) {
            run {
                // The items come from the LiveData's current value, while the factory below is
                // given the LiveData itself.
                val value = viewModelNotifyData?.value
                // Built on every pass but invoked only when the list has no adapter.
                val function = AdapterFactory(viewModelNotifyData, viewModel, urgentList, 4)
                // Both the data and the view model must be present. Otherwise the list keeps its
                // current contents.
                if (value != null && viewModel != null) {
                    // The first pass with data builds the adapter. Later passes reuse it and hand
                    // it the current view model as well as the items. Any other adapter type here
                    // fails the cast.
                    if (urgentList.adapter == null) {
                        val adapter = function.invoke() as BindingListAdapter
                        urgentList.adapter = adapter
                        adapter.notifyDataSetChanged()
                    } else {
                        val adapter = urgentList.adapter as BindingListAdapter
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
                // Only field id 0 marks bit 4 and asks for a rebind.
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
