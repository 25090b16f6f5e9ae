/*
 * Shows one urgent notification row from an UrgentModel and, on a tap, opens the receive-notify
 * screen for that notification. The constructor maps four tagged views, wraps itself in a
 * ClickItemListener and schedules a first pass with 0x4. executeBindings derives the title,
 * estimate and count texts. The answered count picks a local bit, 0x10 for zero and 0x8 otherwise,
 * and only 0x8 builds the formatted count. onItemClick packs the notify id into a Bundle and
 * navigates through AppUtils with the view model.
 */
package app.binding

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.action.AppUtils
import app.binding.adapter.BindingAdapters
import app.callbacks.AppConstants
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.notification.UrgentListViewModel
import app.util2.AppHelper
import androidx.databinding.ViewDataBinding
import java.util.HashSet
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.UrgentModel

/**
 * Binds one urgent notification row: title, answer count and estimated time; a tap opens that
 * notification.
 */
class ItemUrgentBinding(view: View) : ViewDataBinding(null, view, 0), ClickHandler {
    // Pending binding bits; 0x4 requests the first full bind, 0x8/0x10 pick the count text
    var dirtyFlags = -0x1L
    /**
     * Assigning urgent sets no flag, so its values reach the views only on a pass with 0x1 or 0x4.
     */
    var urgent: UrgentModel? = null
    @JvmField
    var viewModel: UrgentListViewModel? = null

    val container: FrameLayout
    val titleView: TextView
    val countView: TextView
    val estimateView: TextView
    val clickListener: ClickItemListener
    /**
     * Bit 0x2 lies outside the 0x5 and 0x4 masks, so this updates no view; the view model is read
     * only by onItemClick.
     */
    fun setViewModel(viewModel: UrgentListViewModel?) {
        this.viewModel = viewModel
        synchronized(this) { dirtyFlags = dirtyFlags or 0x2L }
        notifyPropertyChanged(2)
        requestRebind()
    }

    /**
     * With a view model set, urgent must be non-null or the !! throws.
     */
    override fun onItemClick(position: Int) {
        val tempUrgent = urgent
        val vm = viewModel
        if (vm != null) {
            val bundle = Bundle()
            val notifyID = tempUrgent!!.notifyID
            // Target screen receives the id under the key "NotifyID".
            bundle.putLong("NotifyID", notifyID)
            val receiveSet: HashSet<*>? = AppConstants.setReceiveViewModels
            AppUtils.navigateToWithBundle(vm, R.id.nav_receive_notify, bundle)
        }
    }

    /**
     * Flags are read and cleared under the lock, and 0x8/0x10 are added only to this local copy
     * for the current pass.
     */
    override fun executeBindings() {
        var countText: String? = null
        var estimateText: String? = null
        var titleText: String? = null
        // Declared outside the refresh block so the count format below can use it, and it stays 0
        // when no refresh bit is set.
        var answerCount = 0
        var showSig = false
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }
        val urgent = urgent
        if (dirtyFlags and 0x05L != 0L) {
            // Safe calls let a null urgent become a null estimate and a null title.
            val estimateTime = urgent?.estimateTime
            val questionName = urgent?.questionName
            // A null urgent counts as zero answers, so the zero text is shown.
            answerCount = urgent?.answeredCount() ?: 0
            estimateText = AppHelper.formatDateTime(estimateTime)
            showSig = answerCount == 0
            // Exactly one of 0x8 or 0x10 is set per refresh.
            if (showSig) dirtyFlags = dirtyFlags or 0x10L else dirtyFlags = dirtyFlags or 0x8L
            titleText = questionName
        }
        var countVal: String? = null
        var totalCount = 0
        // Format gets total first, then answered: 5 total, 3 answered gives answer_count_format(5,
        // 3).
        if (dirtyFlags and 0x8L != 0L) {
            if (urgent != null) totalCount = urgent.totalCount()
            countVal = countView.resources.getString(R.string.answer_count_format, totalCount, answerCount)
        }
        if (dirtyFlags and 0x05L != 0L) {
            // Zero answers use answer_count_zero and skip the formatted string.
            countText = if (showSig) countView.resources.getString(R.string.answer_count_zero) else countVal
        }
        if (dirtyFlags and 0x4L != 0L) {
            // The constructor is the only shown code that sets 0x4, so the listener is attached on
            // the first pass.
            container.setOnClickListener(clickListener)
        }
        if (dirtyFlags and 0x05L != 0L) {
            // Texts are written under the same 0x5 mask that computed them, so a pass carrying
            // only 0x2 leaves all three views as they were.
            BindingAdapters.setText(titleView, titleText)
            BindingAdapters.setText(countView, countText)
            BindingAdapters.setText(estimateView, estimateText)
        }
    }

    override fun hasPendingBindings(): Boolean {
        // Checked under the lock that executeBindings takes to clear the flags.
        synchronized(this) { return if (dirtyFlags != 0L) true else false }
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    companion object {
        const val NO_VALUE = 0
    }

    init {
        // Expects four tagged views in order: container, title, count, estimate.
        val bindings = mapBindings(null, view, 4, null, null)
        container = bindings[0] as FrameLayout
        container.tag = null
        titleView = bindings[1] as TextView
        titleView.tag = null
        countView = bindings[2] as TextView
        countView.tag = null
        estimateView = bindings[3] as TextView
        estimateView.tag = null
        setRootTag(view)
        // Built before requestRebind, so the first pass has a listener to attach.
        clickListener = ClickItemListener(this, 1)
        // First pass sets all three texts and attaches the listener.
        synchronized(this) { dirtyFlags = 0x4L }
        requestRebind()
    }
}
