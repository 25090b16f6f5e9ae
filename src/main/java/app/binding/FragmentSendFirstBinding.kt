/*
 * Shows the view model's questionList LiveData as a RecyclerView list and rebuilds its rows on
 * each emission. The viewModel setter and LiveData emissions mark dirty bits under the lock.
 * executeBindings takes and clears them, re-registers the observer on the current questionList,
 * and then creates or updates the adapter. inflate builds the view tree and this binding together.
 */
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
import jp.taltevia.peacesigns.R

/**
 * The binding of fragment_send_first, the first page of the urgent-send wizard (QuestionFragment
 * layout 0): the questions that can be sent (QuestionViewModel.questionList) as item_question rows.
 * Views: 0 the root, 1 the question list. Dirty bits: 0x1 questionList, 0x2 the view model, 0x4 the
 * first pass.
 */
class FragmentSendFirstBinding(root: View) : ViewDataBinding(null, root, 1) {
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * Unlike a plain field, setting this property marks 0x2 and requests a rebind, so the next
     * pass re-reads questionList from the new view model.
     */
    var viewModel: QuestionViewModel? = null
        set(value) {
            field = value
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2L }
            notifyPropertyChanged(2)
            requestRebind()
        }

    val questionsView: RecyclerView

    init {
        // No id map is passed, so both views are found by their binding tags, which are cleared
        // after lookup.
        val bindings = mapBindings(null, root, 2, null, null)
        (bindings[0] as View).tag = null
        questionsView = bindings[1] as RecyclerView
        questionsView.tag = null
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
            val data = viewModel?.questionList
            updateLiveDataRegistration(0, data)
            val items = data?.value
            // The adapter is built on the first data and handed the new items afterwards.
            if (data != null && items != null && viewModel != null) {
                val adapter = questionsView.adapter as BindingListAdapter?
                if (adapter == null) {
                    // The object that RecyclerAdapterFactory returns must be a BindingListAdapter,
                    // or this cast throws.
                    questionsView.adapter = RecyclerAdapterFactory(data, viewModel, questionsView, 1).invoke() as BindingListAdapter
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
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSendFirstBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_send_first, parent, attachToParent)
    }
}
