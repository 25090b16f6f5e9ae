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
            viewBinding: RecyclerView
    ) {
        // Nothing is bound while the array is null.
        val state = contractCustomers?.value as Array<Any>?
        val value: () -> Any = CustomerAdapterFactory(contractViewModel!!,
                contractCustomers!!, viewBinding)
        // Creates the adapter on the first bind; later binds refresh the existing adapter's data.
        if (state != null && contractViewModel != null) {
            if (viewBinding.getAdapter() == null) {
                // The factory runs only when no adapter is set yet. Later binds reuse the existing
                // adapter instead of replacing it.
                val bindinglistadapter: RecyclerView.Adapter<*> = value.invoke() as BindingListAdapter
                viewBinding.setAdapter(bindinglistadapter)
                bindinglistadapter.notifyDataSetChanged()
            } else {
                // Assumes the current adapter was set here, or the cast throws.
                val bindinglistadapter = viewBinding.getAdapter() as BindingListAdapter
                bindinglistadapter.items = state
                bindinglistadapter.viewModel = contractViewModel
                // items and viewModel are assigned before notifyDataSetChanged() so it works with the new values.
                bindinglistadapter.notifyDataSetChanged()
            }
        }
    }

}
