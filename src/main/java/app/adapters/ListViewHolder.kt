/*
 * Holds a data binding whose root view becomes the list row.
 */
package app.adapters

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class ListViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
