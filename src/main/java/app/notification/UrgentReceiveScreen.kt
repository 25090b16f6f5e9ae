/*
 * A fragment that gets its ReceiveViewModel from the hosting activity's view model store and hands
 * it to the layout binding. Because the store belongs to the activity, other fragments asking with
 * the same key can get the same instance.
 */
package app.notification

import app.adapters.ViewModelFragment
import app.binding.FragmentUrgentReceiveBinding
import app.callbacks.CommonHelpers
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class UrgentReceiveScreen : ViewModelFragment(R.layout.fragment_urgent_receive) {
    override fun createViewModel(): ViewModel {
        // A fragment with no activity throws "Invalid Activity". A null result from get also
        // reaches that throw through the elvis.
        return activity?.let { owner ->
            val factory = CommonHelpers.newStoreOwner(owner, "owner", "factory")
            val viewModelStore = owner.viewModelStore
            val extras = CommonHelpers.obtainExtras(owner, "owner", viewModelStore, "store")

            val provider =
                CommonHelpers.newViewModelProvider(
                    viewModelStore,
                    factory,
                    extras,
                    ReceiveViewModel::class.java,
                    "modelClass"
                )
            val modelClass =
                CommonHelpers.kotlinClassOf(
                    ReceiveViewModel::class.java,
                    "<this>",
                    ReceiveViewModel::class.java,
                    "modelClass",
                    "modelClass"
                )
            // qualifiedName is null for local or anonymous classes, so no key can be built and the
            // call fails.
            val name = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")

            (provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$name", modelClass) as ReceiveViewModel?)?.also { vm ->
                (binding as FragmentUrgentReceiveBinding).apply {
                    // The binding gets the model before it is returned, so layout expressions read
                    // this instance.
                    viewModel = vm
                }
            }
        } ?: throw Exception("Invalid Activity")
    }
}
