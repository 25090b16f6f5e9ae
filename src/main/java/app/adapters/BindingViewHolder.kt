package app.adapters

import bindingsupport.LayoutBinding
import recycler.RecyclerItemHolder

/**
 * Holder used by BindingListAdapter. The item view is the binding's root.
 */
class BindingViewHolder(val binding: LayoutBinding) : RecyclerItemHolder(binding.root)
