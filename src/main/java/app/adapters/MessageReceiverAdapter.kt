/*
 * Provides a RecyclerView adapter where one viewType, fixed per instance, picks the layout for
 * every row. 0 inflates item_message and binds MessageModel items, and any other value inflates
 * item_receiver and binds ReceiverModel items. Unlike BindingListAdapter it takes no view model.
 * Each bind stores the item, flushes pending bindings, then attaches the lifecycle owner.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.binding.ItemMessageBinding
import app.binding.ItemReceiverBinding
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil
import jp.taltevia.peacesigns.models.MessageModel
import jp.taltevia.peacesigns.models.ReceiverModel
import androidx.recyclerview.widget.RecyclerView
import jp.taltevia.peacesigns.R

class MessageReceiverAdapter(
    var items: Array<out Any>,
    val owner: LifecycleOwner,
    val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns ListViewHolder.
        viewHolder as ListViewHolder
        bindItem(viewHolder, items[position])
        viewHolder.binding.let {
            // Applies the item's values immediately so the recycled row never shows its previous
            // item.
            it.executePendingBindings()
            it.setLifecycleOwner(owner)
        }
    }

    /**
     * The per-position type argument is ignored, so all rows share the adapter's viewType layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder = ListViewHolder(createBinding(parent))

    fun createBinding(parent: ViewGroup): ViewDataBinding {
        return when (viewType) {
            0 -> {
                DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_message, parent, false) as ItemMessageBinding
            }
            else -> {
                DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_receiver, parent, false) as ItemReceiverBinding
            }
        }
    }

    /**
     * Must branch exactly like createBinding, or the binding cast in the binder throws. An item of
     * the wrong model class also throws ClassCastException.
     */
    fun bindItem(viewHolder: ListViewHolder, item: Any) {
        when (viewType) {
            0 -> bindMessage(viewHolder, item)
            else -> bindReceiver(viewHolder, item)
        }
    }

    // Both binders store the item, mark it as changed and schedule a rebind

    private fun bindMessage(holder: ListViewHolder, item: Any) {
        val message = item as MessageModel
        (holder.binding as ItemMessageBinding).let {
            it.message = message
            synchronized(it) {
                // Bit 1L marks the message as changed, set under the binding's lock that guards
                // dirtyFlags.
                it.dirtyFlags = it.dirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
        }
    }
    private fun bindReceiver(holder: ListViewHolder, item: Any) {
        val model = item as ReceiverModel
        (holder.binding as ItemReceiverBinding).let {
            it.receiver = model
            synchronized(it) {
                // Uses the same bit and lock pattern as bindMessage, but for the receiver field.
                it.dirtyFlags = it.dirtyFlags or 1L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
        }
    }

}
