/*
 * Shows the view model's messages LiveData as a RecyclerView list and keeps it in step with later
 * emissions. Replacing viewModel through its setter marks 0x2 and requests a rebind, and a new
 * emission reaches onFieldChange and marks 0x1. executeBindings takes and clears the bits under
 * the lock, re-registers the observer on the current LiveData, and then either installs an adapter
 * or hands the existing one the new array.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MessageReceiverAdapter
import app.adapters.TaskFunction
import app.message.MessageViewModel
import jp.taltevia.peacesigns.R

/**
 * The binding of fragment_message (MessageFragment): the messages loaded so far
 * (MessageViewModel.messages) as item_message rows. Views: 0 the root, 1 the list (R.id.rvMessages,
 * which MessageFragment also looks up). Dirty bits: 0x1 messages, 0x2 the view model, 0x4 the
 * first pass.
 */
class FragmentMessageBinding(root: View) : ViewDataBinding(null, root, 1) {
    @JvmField
    var mDirtyFlags: Long = -1L

    var viewModel: MessageViewModel? = null
        set(value) {
            field = value
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2L }
            notifyPropertyChanged(2)
            requestRebind()
        }

    val messagesView: RecyclerView

    init {
        // Only rvMessages is looked up by id, through sViewsWithIds, into slot 1; the root comes
        // from slot 0.
        val bindings = mapBindings(null, root, 2, null, sViewsWithIds)
        (bindings[0] as View).tag = null
        messagesView = bindings[1] as RecyclerView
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
        // Any of the three bits re-reads the list. With a null view model the registration is
        // dropped, and the list keeps whatever adapter and items it had.
        if ((dirtyFlags and 0x7L) != 0L) {
            val data = viewModel?.messages
            updateLiveDataRegistration(0, data)
            val items = data?.value
            // The adapter is built on the first data and handed the new items afterwards.
            if (data != null && items != null) {
                val adapter = messagesView.adapter as MessageReceiverAdapter?
                if (adapter == null) {
                    messagesView.adapter = TaskFunction(data, 0, messagesView).invoke() as MessageReceiverAdapter
                } else {
                    // An existing adapter must be a MessageReceiverAdapter and the value must be
                    // an array, or these casts throw; notifyDataSetChanged redraws every row.
                    adapter.items = items as Array<out Any>
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            put(R.id.rvMessages, 1)
        }
    }
}
