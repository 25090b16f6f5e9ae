/*
 * Provides a RecyclerView adapter for data-binding rows: subclasses inflate a binding in
 * createBinding and fill it in bindItem, and this class wraps it in a BindingViewHolder.
 */
package app.adapters

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.databinding.ViewDataBinding
import jp.taltevia.peacesigns.models.ViewModel
import androidx.recyclerview.widget.RecyclerView

abstract class BindingListAdapter(
    var items: Array<out Any>,
    var viewModel: ViewModel,
    val owner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    final override fun getItemCount(): Int = items.size

    final override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns BindingViewHolder.
        viewHolder as BindingViewHolder
        bindItem(viewHolder, items[position], viewModel)
        viewHolder.binding.let {
            // Applies the new values now rather than on the next frame, so the row is filled
            // before layout.
            it.executePendingBindings()
            it.setLifecycleOwner(owner)
        }
    }

    final override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder = BindingViewHolder(createBinding(parent))

    abstract fun createBinding(parent: ViewGroup): ViewDataBinding

    abstract fun bindItem(holder: BindingViewHolder,
                          item: Any,
                          model: ViewModel)

}
