/*
 * Drives a swipe-refresh layout from a QuestionViewModel's isBusy LiveData and hooks a page-change
 * callback onto a ViewPager2. The constructor maps both views, builds the callback and queues a
 * first pass with bit 4. executeBindings takes the pending bits under the lock, observes isBusy
 * through slot 0 and writes it to the refresh layout. Only that first pass attaches the refresh
 * binding and the page callback. onFieldChange turns later isBusy changes into bit 1, so later
 * passes only touch the refresh state.
 */
package app.binding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.adapters.CompositeCallback
import app.binding.adapter.SwipeRefreshBindings
import app.dialog.PagerBindingTarget
import app.listeners.TextWatcherListener
import app.notification.QuestionViewModel
import jp.taltevia.peacesigns.models.ViewModel

/**
 * Binds the question pager. It has one observed slot: 0 holds isBusy.
 */
class FragmentUrgentSendBinding(root: View) : ViewDataBinding(null, root, 1), PagerBindingTarget {
    /**
     * Read once at the start of each pass. Assigning it sets no dirty bit, so a new model is
     * picked up only when some other bit triggers a pass.
     */
    var viewModel: QuestionViewModel? = null

    val pager: ViewPager2

    /**
     * Bits: 1 is isBusy and 4 is the first bind. Mask 7 covers all three bits, so any of them
     * rereads isBusy.
     */
    var mDirtyFlags: Long

    val swipeRefresh: SwipeRefreshLayout

    val pageCallback: TextWatcherListener

    init {
        // Two view slots are mapped from the root, and the casts below throw if the layout
        // supplies other view types.
        val bindings = mapBindings(null, root, 2, null, null)
        // Index 1 is the pager and index 0 the refresh layout, following layout order.
        pager = bindings[1] as ViewPager2
        // Every bit starts set, but the value is replaced by 4 below before any pass can run.
        mDirtyFlags = -1L
        swipeRefresh = bindings[0] as SwipeRefreshLayout
        swipeRefresh.tag = null
        pager.tag = null
        setRootTag(root)
        // Created before bit 4 is queued, so it already exists when the first pass registers it.
        pageCallback = TextWatcherListener(6, this)
        synchronized(this) {
            // Bit 4 lies in both the 7 mask and the 4 mask, so the first pass registers the page
            // callback.
            mDirtyFlags = 4L
        }
        requestRebind()
    }

    protected override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            // Because the bits are cleared under the lock, an isBusy change during this pass sets
            // bit 1 again for the next pass instead of being lost.
            mDirtyFlags = 0
        }
        val viewModel: ViewModel? = this.viewModel
        var viewModelIsBusyBooleanGet = false

        if (dirtyFlags and 7L != 0L) {
            // read viewModel.isBusy
            val viewModelIsBusy = viewModel?.isBusy
            // Passing the current LiveData, or null when there is no view model, replaces whatever
            // slot 0 observed before.
            updateLiveDataRegistration(0, viewModelIsBusy)
            // With no view model or a null value this reads false.
            viewModelIsBusyBooleanGet = safeUnbox(viewModelIsBusy?.value)
        }
        if (dirtyFlags and 7L != 0L) {
            SwipeRefreshBindings.setRefreshing(swipeRefresh, viewModelIsBusyBooleanGet)
            swipeRefresh.isEnabled = viewModelIsBusyBooleanGet
        }
        if (dirtyFlags and 4L != 0L) {
            SwipeRefreshBindings.bindRefresh(swipeRefresh)
            val pageCallback = this.pageCallback
            if (pageCallback != null) {
                // Runs only on the first bind. ViewPager2 keeps every registered callback, so a
                // second run would add another one.
                pager.registerOnPageChangeCallback(CompositeCallback(0, pageCallback))
            }
        }
    }

    /**
     * @return True if this binding has pending bindings.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    protected override fun onFieldChange(localFieldId: Int, base: Any?, fieldId: Int): Boolean {
        // Slot 0 is the only observed slot, so any other id reports no change.
        when (localFieldId) {
            0 -> {
                // Only field id 0 marks bit 1 and asks for a rebind.
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 1L
                    }
                    return true
                }
                return false
            }
        }
        return false
    }
}
