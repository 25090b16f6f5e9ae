package app.adapters

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.faq.ContractViewModel
import kotlin.jvm.functions.Function0

object RecyclerBinding {

    @JvmStatic
    fun bind(
            contractViewModel: ContractViewModel?,
            contractCustomers: MutableLiveData<*>?,
            recyclerView: RecyclerView
    ) {
        // Nothing is bound while the array is null.
        val state = contractCustomers?.value as Array<Any>?
        val factory: () -> Any = CustomerAdapterFactory(contractViewModel!!,
                contractCustomers!!, recyclerView)
        // Creates the adapter on the first bind; later binds refresh the existing adapter's data.
        if (state != null && contractViewModel != null) {
            if (recyclerView.getAdapter() == null) {
                // The factory runs only when no adapter is set yet. Later binds reuse the existing
                // adapter instead of replacing it.
                val adapter: RecyclerView.Adapter<*> = factory.invoke() as BindingListAdapter
                recyclerView.setAdapter(adapter)
                adapter.notifyDataSetChanged()
            } else {
                // Assumes the current adapter was set here, or the cast throws.
                val adapter = recyclerView.getAdapter() as BindingListAdapter
                adapter.items = state
                adapter.viewModel = contractViewModel
                // items and viewModel are assigned before notifyDataSetChanged() so it works with the new values.
                adapter.notifyDataSetChanged()
            }
        }
    }

}
