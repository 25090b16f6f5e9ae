/*
 * Binds a reply screen, made up of a swipe-to-refresh layout, a message text, an answer list and a
 * retry button, all fed from one ReplyViewModel. The base class sends changes in two observed
 * LiveData slots to onFieldChange. That method ORs a dirty bit under the lock and asks for a
 * rebind. executeBindings then swaps the bits out and refreshes only the views whose masks match.
 * The constructor maps the views before anything reads them, and its bit 8 makes the first pass
 * attach the retry listener and set up the refresh layout.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.adapter.SwipeRefreshBindings
import net.jalvovia.AdapterFactory
import app.adapters.MultiTypeBindingAdapter
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.action.AppUtils
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.AnswerModel
import jp.taltevia.peacesigns.models.NotifyModel

/**
 * Bit 1 tracks isBusy, bit 2 liveData and bit 8 the first pass; the masks 13 and 14 add bits 4 and
 * 8 to each.
 */
class FragmentUrgentAnswerBindingImpl : FragmentUrgentAnswerBinding, ClickHandler {
    val answerList: RecyclerView
    /**
     * Starts at -1, with every bit set, so hasPendingBindings reports true until the constructor
     * narrows the value to 8.
     */
    var mDirtyFlags: Long = -1

    val messageText: TextView
    val retryButton: Button
    val retryClickListener: ClickItemListener
    val swipeRefresh: SwipeRefreshLayout

    constructor(view: View) : this(view, mapBindings(null, view, 6, null, sViewsWithIds))

    /**
     * The 2 passed to the base is the number of observed LiveData slots, matching local ids 0 and
     * 1 in onFieldChange.
     */
    private constructor(view: View, os: Array<Any?>) : super(null, view, 2) {
        swipeRefresh = os[0] as SwipeRefreshLayout
        swipeRefresh.tag = null
        messageText = os[1] as TextView
        messageText.tag = null
        answerList = os[2] as RecyclerView
        answerList.tag = null
        retryButton = os[3] as Button
        retryButton.tag = null
        setRootTag(view)
        retryClickListener = ClickItemListener(this, 1)
        // Bit 8 lies in the masks 15, 13, 14 and 8, so the first pass runs every branch.
        synchronized(this) { mDirtyFlags = 8 }
        requestRebind()
    }

    /**
     * Only field id 0 marks isBusy dirty, and the true result tells the base to schedule a rebind.
     * Any other id changes nothing and returns false.
     */
    fun markFlagA(i: Int): Boolean {
        if (i != 0) {
            return false
        } else {
            synchronized(this) { this.mDirtyFlags = this.mDirtyFlags or 1 }
            return true
        }
    }

    /**
     * Any click id triggers a retry; the only listener built here uses id 1.
     */
    override fun onItemClick(i: Int) {
        val model = viewModel
        if (model != null) {
            AppUtils.retry(model)
        }
    }

    /**
     * Example: a change to liveData alone leaves flags at 2. 2 and 15 is nonzero. 2 and 13 is
     * zero, so isBusy is not read. 2 and 14 is nonzero, so the notification is read, and below
     * only the text and the list are updated.
     */
    override fun executeBindings() {
        var flags: Long
        // Snapshot and clear under the lock, so changes arriving mid-bind wait for the next pass.
        synchronized(this) {
            flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
        }
        val model = viewModel
        // Each default reaches a view only under the mask that reads it, so a pass for one source
        // never resets the other source's views.
        var busy = false
        var message: String? = null
        var answers: Array<AnswerModel>? = null
        if ((flags and 15L) != 0L) {
            if ((flags and 13L) != 0L) {
                // With no view model this passes null, which drops the slot 0 observer, and busy
                // reads as false.
                val busyData = model?.isBusy
                updateLiveDataRegistration(0, busyData)
                busy = safeUnbox(busyData?.value)
            }
            if ((flags and 14L) != 0L) {
                val notifyData = model?.liveData
                updateLiveDataRegistration(1, notifyData)
                val notify: NotifyModel? = notifyData?.value
                // A null notification leaves message and answers null: the text is set to null,
                // and the list keeps its current adapter and items.
                if (notify != null) {
                    message = notify.message
                    answers = notify.answers
                }
            }
        }
        if ((flags and 13L) != 0L) {
            SwipeRefreshBindings.setRefreshing(swipeRefresh, busy)
            // Enabled follows busy too, so swiping is off while not busy.
            swipeRefresh.isEnabled = busy
        }
        // Bit 8 is set only in the constructor, so the refresh setup and the retry listener happen
        // once.
        if ((flags and 8L) != 0L) {
            SwipeRefreshBindings.bindRefresh(swipeRefresh)
            retryButton.setOnClickListener(retryClickListener)
        }
        if ((flags and 14L) != 0L) {
            BindingAdapters.setText(messageText, message)
            // The factory is built on every pass but invoked only when the list has no adapter
            // yet.
            val factory = AdapterFactory(answers, model, answerList, 1)
            // Create the adapter on first use, afterwards only hand it the new items
            if (answers != null && model != null) {
                if (answerList.adapter == null) {
                    val adapter = factory.invoke() as MultiTypeBindingAdapter
                    answerList.adapter = adapter
                    adapter.notifyDataSetChanged()
                } else {
                    // An adapter set elsewhere must be an MultiTypeBindingAdapter, or this cast throws
                    // ClassCastException.
                    val adapter = answerList.adapter as MultiTypeBindingAdapter
                    adapter.items = answers
                    // A reused adapter is given the current view model as well as the items, so it
                    // matches this binding after the view model changes.
                    adapter.viewModel = model
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun hasPendingBindings(): Boolean {
        // Any set bit counts as pending, including the initial -1.
        synchronized(this) { return mDirtyFlags != 0L }
    }

    /**
     * Local id 0 (isBusy) sets bit 1 and local id 1 (liveData) sets bit 2, each only for field id
     * 0.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false
            }
            if (fieldId == 0) {
                synchronized(this) { this.mDirtyFlags = this.mDirtyFlags or 2 }
                return true
            }
            return false
        } else {
            // Local id 0 is isBusy, and markFlagA checks its field id.
            return markFlagA(fieldId)
        }
    }

    companion object {
        // Views without bindings of their own, mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * Runs when the class is initialised, before any constructor passes sViewsWithIds to
         * mapBindings.
         */
        init {
            sViewsWithIds.put(R.id.answer_list, 4)
            sViewsWithIds.put(R.id.retry_button, 5)
        }
    }
}
