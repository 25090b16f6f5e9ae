package app.adapters

import bindingsupport.LayoutBinding
import recycler.RecyclerItemHolder

/**
 * Holder used by MessageReceiverAdapter. The item view is the binding's root.
 */
class ListViewHolder(val binding: LayoutBinding) : RecyclerItemHolder(binding.root)
