package app.adapters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.faq.ContractViewModel
import jp.taltevia.peacesigns.models.ContractModel

/**
 * Each call builds a fresh ContractCustomerAdapter from the customers' current value.
 */
class CustomerAdapterFactory(
    val viewModel: ContractViewModel,
    val customers: MutableLiveData<*>,
    val recyclerView: RecyclerView
) :
    () -> RecyclerView.Adapter<*> {

    override fun invoke(): RecyclerView.Adapter<*> {
        // The !! throws if the value is null. The value must be an Array of ContractModel.Customer,
        // and recyclerView.context must implement LifecycleOwner.
        @Suppress("UNCHECKED_CAST")
        val items = customers.value!! as Array<ContractModel.Customer>
        return ContractCustomerAdapter(
            items,
            viewModel,
            recyclerView.context as LifecycleOwner
        )
    }

}
