package app.adapters

import androidx.databinding.ViewDataBinding as LayoutBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder as RecyclerItemHolder

/**
 * Holder used by MessageReceiverAdapter. The item view is the binding's root.
 */
class ListViewHolder(val binding: LayoutBinding) : RecyclerItemHolder(binding.root)
