/*
 * Provides an adapter for contract customer rows. It inflates item_contract and binds each
 * ContractModel.Customer with the ContractViewModel as the row's state. Items must be customers
 * and the model a ContractViewModel, or the casts in bindItem throw ClassCastException.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.binding.ItemContractBindingImpl
import app.faq.ContractViewModel
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil
import jp.taltevia.peacesigns.models.ContractModel
import jp.taltevia.peacesigns.models.ViewModel
import jp.taltevia.peacesigns.R

class ContractCustomerAdapter(
    items: Array<out Any>,
    model: ViewModel,
    owner: LifecycleOwner
) : BindingListAdapter(items, model, owner) {

    override fun createBinding(parent: ViewGroup): ViewDataBinding {
        return DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_contract, parent, false
        ) as ItemContractBindingImpl
    }

    override fun bindItem(holder: BindingViewHolder, item: Any, model: ViewModel) {
        val customer = item as ContractModel.Customer
        val customModel = model as ContractViewModel
        (holder.binding as ItemContractBindingImpl).let {
            it.customer = customer
            // Mark the item as changed and schedule a rebind
            synchronized(it) {
                it.mDirtyFlags = it.mDirtyFlags or 4L
            }
            it.notifyPropertyChanged(1)
            it.requestRebind()
            // The state is set after the rebind is requested, and the base adapter then runs
            // executePendingBindings.
            it.setState(customModel)
        }
    }

}
