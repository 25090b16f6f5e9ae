package app.adapters

import androidx.databinding.ViewDataBinding as LayoutBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder as RecyclerItemHolder

/**
 * Holder used by BindingListAdapter. The item view is the binding's root.
 */
class BindingViewHolder(val binding: LayoutBinding) : RecyclerItemHolder(binding.root)
