package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BindingListAdapter
import app.adapters.RecyclerAdapterFactory
import app.notification.QuestionViewModel

/**
 * The binding of fragment_send_second, the second page of the urgent-send wizard (QuestionFragment
 * layout 1): the members the question can be sent to (QuestionViewModel.customerList) as
 * item_customers check rows. Views: 0 the root, 1 the member list. Dirty bits: 0x1 customerList, 0x2
 * the view model, 0x4 the first pass.
 */
class FragmentSendSecondBinding(root: View) : ViewDataBinding(null, root, 1) {
    @JvmField
    var mDirtyFlags: Long = -1L

    var viewModel: QuestionViewModel? = null
        set(value) {
            field = value
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2L }
            notifyPropertyChanged(2)
            requestRebind()
        }

    val membersView: RecyclerView

    init {
        val bindings = mapBindings(null, root, 2, null, null)
        (bindings[0] as View).tag = null
        membersView = bindings[1] as RecyclerView
        membersView.tag = null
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
            val data = viewModel?.customerList
            updateLiveDataRegistration(0, data)
            val items = data?.value
            // The adapter is built on the first data and handed the new items afterwards.
            if (data != null && items != null && viewModel != null) {
                val adapter = membersView.adapter as BindingListAdapter?
                if (adapter == null) {
                    membersView.adapter = RecyclerAdapterFactory(data, viewModel, membersView, 0).invoke() as BindingListAdapter
                } else {
                    adapter.items = items
                    adapter.viewModel = viewModel
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSendSecondBinding =
            DataBindingUtil.inflate(inflater, 2131492936, parent, attachToParent)
    }
}
