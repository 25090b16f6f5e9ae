/*
 * Keeps the recipient page's views in step with QuestionViewModel. The viewModel setter and the
 * LiveData change callbacks set bits in mDirtyFlags and lead to a rebind. executeBindings then
 * refreshes only the view groups whose bits are set. Each pass registers the LiveData it reads, so
 * a later change comes back through onFieldChange as a fresh bit. The listeners attached on the
 * first pass read viewModel when an event fires, so they follow a view model assigned later.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BindingListAdapter
import app.adapters.RecyclerAdapterFactory
import app.notification.QuestionViewModel
import jp.taltevia.peacesigns.R

/**
 * The binding of fragment_send_second, the second page of the urgent-send wizard (QuestionFragment
 * layout 1): to whom the chosen question goes. A question of type 2 picks one of two choices (the
 * radio group: QuestionViewModel.updatePage(1) the watched members, updatePage(2) everyone); one of
 * type 3 (busyState, set by ItemQuestionBinding) checks the members (customerList as item_customers
 * rows). The send button, enabled by canSend, opens the confirmation (showSendDialog).
 * Views: 0 the root, 1 the choices, 2 the member list, 3 the send button. Observed slots: 0
 * customerList, 1 busyState, 2 canSend. Dirty bits: 0x1/0x8/0x10 those slots, 0x2 the view model,
 * 0x4 the first pass.
 */
class FragmentSendSecondBinding(root: View) : ViewDataBinding(null, root, 3) {
    /**
     * Every write happens inside synchronized(this), and executeBindings takes and clears the
     * flags in one locked step, so a bit set while a pass runs is kept for the next pass.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    var viewModel: QuestionViewModel? = null
        set(value) {
            field = value
            // 0x2 lies in all three data masks (0x7, 0xE, 0x16) but is not 0x4, so a new view
            // model re-reads and re-registers every field without reattaching the listeners.
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2L }
            notifyPropertyChanged(2)
            requestRebind()
        }

    val choicesView: RadioGroup
    val membersView: RecyclerView
    val sendButton: Button

    init {
        val bindings = mapBindings(null, root, 4, null, null)
        (bindings[0] as View).tag = null
        choicesView = bindings[1] as RadioGroup
        choicesView.tag = null
        membersView = bindings[2] as RecyclerView
        membersView.tag = null
        sendButton = bindings[3] as Button
        sendButton.tag = null
        setRootTag(root)
        // 0x4 is in every mask executeBindings tests, so the first pass reads all three fields and
        // attaches the listeners. With no view model yet, the members list is hidden, the choices
        // are shown and the send button is disabled.
        synchronized(this) { mDirtyFlags = 0x4L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = synchronized(this) { mDirtyFlags != 0L }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        if (fieldId != 0 || localFieldId !in 0..2) return false
        // Example: localFieldId 1 gives 0x4 shl 1 = 0x8, and id 2 gives 0x10. Id 0 is
        // special-cased to 0x1 because 0x4 shl 0 would be the first-pass bit.
        synchronized(this) { mDirtyFlags = mDirtyFlags or (if (localFieldId == 0) 0x1L else 0x4L shl localFieldId) }
        return true
    }

    override fun executeBindings() {
        val dirtyFlags = synchronized(this) { mDirtyFlags.also { mDirtyFlags = 0L } }
        val viewModel = this.viewModel
        if ((dirtyFlags and 0x7L) != 0L) {
            val data = viewModel?.customerList
            // Slot 0 must stay the localFieldId that onFieldChange turns into 0x1, the bit this
            // block tests. Ids 1 and 2 below pair with 0x8 and 0x10 in the same way.
            updateLiveDataRegistration(0, data)
            val items = data?.value
            // The adapter is built on the first data and handed the new items afterwards.
            if (data != null && items != null && viewModel != null) {
                val adapter = membersView.adapter as BindingListAdapter?
                if (adapter == null) {
                    // This runs only while the RecyclerView has no adapter. Every later pass
                    // reuses that adapter and redraws all rows through notifyDataSetChanged.
                    membersView.adapter = RecyclerAdapterFactory(data, viewModel, membersView, 0).invoke() as BindingListAdapter
                } else {
                    adapter.items = items
                    adapter.viewModel = viewModel
                    adapter.notifyDataSetChanged()
                }
            }
        }
        if ((dirtyFlags and 0xEL) != 0L) {
            val members = viewModel?.busyState
            updateLiveDataRegistration(1, members)
            // type 3 checks the members, type 2 picks a choice
            val pickMembers = safeUnbox(members?.value)
            membersView.visibility = if (pickMembers) View.VISIBLE else View.GONE
            choicesView.visibility = if (pickMembers) View.GONE else View.VISIBLE
        }
        if ((dirtyFlags and 0x16L) != 0L) {
            val canSend = viewModel?.canSend
            updateLiveDataRegistration(2, canSend)
            sendButton.isEnabled = safeUnbox(canSend?.value)
        }
        if ((dirtyFlags and 0x4L) != 0L) {
            // Example: checking the send_to_all button calls updatePage(2). Any other id,
            // including the -1 a RadioGroup reports when it is cleared, calls updatePage(1).
            choicesView.setOnCheckedChangeListener { _, id ->
                this.viewModel?.updatePage(if (id == R.id.send_to_all) 2 else 1)
            }
            sendButton.setOnClickListener { this.viewModel?.showSendDialog() }
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSendSecondBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_send_second, parent, attachToParent)
    }
}
