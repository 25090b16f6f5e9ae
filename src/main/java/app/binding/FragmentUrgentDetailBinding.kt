/*
 * Binds a receiver detail screen, made up of a swipe-to-refresh layout, a question text, an
 * apply-time text and a receiver list, all fed from UrgentDetailViewModel. Changes in the two
 * LiveData slots arrive at onFieldChange, which ORs a dirty bit under the lock and returns true so
 * the base schedules a rebind. executeBindings takes the bits, reads only the sources they name
 * and writes only the matching views. The init block maps the views and then sets bit 8, so the
 * first pass binds everything and attaches the refresh listener. onRefresh calls load only when a
 * view model is present.
 */
package app.binding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.MessageReceiverAdapter
import app.adapters.TaskFunction
import app.binding.adapter.SwipeRefreshBindings
import app.callbacks.CallbackListener
import app.dialog.BindingCallbacks
import app.notification.UrgentDetailViewModel
import app.util2.AppHelper
import jp.taltevia.peacesigns.models.ReceiverModel

/**
 * Binds the receiver list screen. The 2 given to the base is the number of observed LiveData
 * slots: slot 0 holds isBusy and slot 1 holds urgentData.
 */
class FragmentUrgentDetailBinding(root: View) : ViewDataBinding(null, root, 2), BindingCallbacks {
    /**
     * Assigning this sets no dirty bit here. Each pass reads it once at its start, so a new value
     * shows on the next pass.
     */
    var viewModel: UrgentDetailViewModel? = null

    /**
     * Dirty bits: 1 is isBusy, 2 is urgentData and 8 is the first bind. Bit 4 appears in every
     * read mask alongside them. Starts at -1 (all bits set) until init replaces it.
     */
    var mDirtyFlags: Long = -1

    val swipeRefresh: SwipeRefreshLayout

    val questionText: TextView

    val applyTimeText: TextView

    val receiverList: RecyclerView

    /**
     * Created once in init with this binding as its target, and attached to swipeRefresh only on
     * the first pass.
     */
    val refreshCallback: CallbackListener

    init {
        // The 4 views come back in layout order, so each cast below depends on its index.
        val bindings = mapBindings(null, root, 4, null, null)
        swipeRefresh = bindings[0] as SwipeRefreshLayout
        // Clears the tag that was used to find this view during mapping.
        swipeRefresh.tag = null
        questionText = bindings[1] as TextView
        questionText.tag = null
        applyTimeText = bindings[2] as TextView
        applyTimeText.tag = null
        receiverList = bindings[3] as RecyclerView
        receiverList.tag = null
        setRootTag(root)
        refreshCallback = CallbackListener(6, this)
        synchronized(this) {
            // Bit 8 falls inside 0xd, 0xe and the 8 mask, so the first pass runs every branch.
            mDirtyFlags = 8L
        }
        requestRebind()
    }

    /**
     * Reached from onFieldChange for slot 0, which holds isBusy.
     */
    fun onBusyChanged(index: Int): Boolean {
        when (index) {
            0 -> {
                synchronized(this) {
                    // Returning true makes the base schedule a rebind. Other field ids change
                    // nothing.
                    mDirtyFlags = mDirtyFlags or 1L
                    return true
                }
            }
        }
        return false
    }

    /**
     * With no view model set, a refresh request does nothing.
     */
    override fun onRefresh() {
        val viewModel = this.viewModel
        if (viewModel != null) {
            viewModel.load()
        }
    }

    /**
     * Example: a change to urgentData alone leaves bit 2. 2 and 0xd is zero, so isBusy is skipped.
     * 2 and 0xe is nonzero, so the model is read and both texts and the list are updated. The
     * spinner and listener branches do not run.
     */
    protected override fun executeBindings() {
        var dirtyFlags: Long = 0
        // The flags are taken and cleared under the lock, so changes that arrive during this pass
        // stay set for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val viewModel = this.viewModel
        // Each default reaches a view only under the mask that computes it, so a pass for one
        // source never resets the other source's views with these values.
        var viewModelIsBusyBooleanGet = false
        var urgentModelQuestionName: String? = null
        var urgentModelReceivers: Array<ReceiverModel>? = null
        var appHelperFormatDateTimeUrgentModelApplyTime: String? = null

        if (dirtyFlags and 0xfL != 0L) {
            if (dirtyFlags and 0xdL != 0L) {
                // read viewModel.isBusy
                val viewModelIsBusy = viewModel?.isBusy
                // Points slot 0 at the current LiveData. With no view model this passes null and
                // drops the observer.
                updateLiveDataRegistration(0, viewModelIsBusy)
                // A missing view model or a null value reads as false, so the spinner stops.
                viewModelIsBusyBooleanGet = safeUnbox(viewModelIsBusy?.value)
            }
            if (dirtyFlags and 0xeL != 0L) {
                // read viewModel.urgentData
                val viewModelUrgentData = viewModel?.urgent
                updateLiveDataRegistration(1, viewModelUrgentData)
                val urgentModel = viewModelUrgentData?.value
                val urgentModelApplyTime = urgentModel?.applyTime
                if (urgentModel != null) {
                    urgentModelReceivers = urgentModel.Receivers
                    urgentModelQuestionName = urgentModel.questionName
                }
                // Runs even when there is no model, passing a null apply time to the formatter.
                appHelperFormatDateTimeUrgentModelApplyTime = AppHelper.formatDateTime(urgentModelApplyTime)
            }
        }
        if (dirtyFlags and 0xdL != 0L) {
            SwipeRefreshBindings.setRefreshing(swipeRefresh, viewModelIsBusyBooleanGet)
        }
        if (dirtyFlags and 8L != 0L) {
            // Bit 8 is set only in init, so the listener is attached once.
            SwipeRefreshBindings.setOnRefreshListener(swipeRefresh, refreshCallback)
            SwipeRefreshBindings.bindRefresh(swipeRefresh)
        }
        if (dirtyFlags and 0xeL != 0L) {
            // A missing model writes null to questionText, and applyTimeText gets whatever the
            // formatter returns for a null time.
            TextViewBindingAdapter.setText(questionText, urgentModelQuestionName)
            TextViewBindingAdapter.setText(applyTimeText, appHelperFormatDateTimeUrgentModelApplyTime)
            run {
                val value = urgentModelReceivers
                // Built on every pass with the receivers and the list, but invoked only when the
                // list has no adapter.
                val function = TaskFunction(value, 1, receiverList)
                // With no receivers, the list keeps its current adapter and items.
                if (value != null) {
                    // The first non-null receivers build the adapter, and later ones reuse it. Any
                    // other adapter type on this list fails the cast.
                    if (receiverList.adapter == null) {
                        val adapter = function.invoke() as MessageReceiverAdapter
                        receiverList.adapter = adapter
                        adapter.notifyDataSetChanged()
                    } else {
                        val adapter = receiverList.adapter as MessageReceiverAdapter
                        // Only the items are replaced; this adapter is never handed a view model.
                        adapter.items = value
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
     * Slot 0 is delegated and slot 1 is handled inline. Any other slot returns false and schedules
     * nothing.
     */
    protected override fun onFieldChange(localFieldId: Int, base: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return onBusyChanged(fieldId)
            1 -> {
                // Only field id 0 marks bit 2 and asks for a rebind.
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 2L
                    }
                    return true
                }
                return false
            }
        }
        return false
    }
}
