/*
 * A fragment that gets its UrgentListViewModel from the hosting activity's view model store and
 * binds it to the list layout. It also sets notifyId from the fragment arguments when they ask for
 * a reply.
 */
package app.notification

import app.adapters.ViewModelFragment
import app.binding.FragmentUrgentListBinding
import app.callbacks.CommonHelpers
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class UrgentReplyScreen : ViewModelFragment(R.layout.fragment_urgent_list) {
    override fun createViewModel(): ViewModel {
        // A null activity, or a null model from get, falls through to the throw at the end.
        activity?.apply {
            val factory = CommonHelpers.newStoreOwner(this, "owner", "factory")
            val store = viewModelStore
            val extras = CommonHelpers.obtainExtras(this, "owner", store, "store")
            val provider = CommonHelpers.newViewModelProvider(
                store,
                factory,
                extras,
                UrgentListViewModel::class.java,
                "modelClass"
            )
            val modelClass = CommonHelpers.kotlinClassOf(
                UrgentListViewModel::class.java,
                "<this>",
                UrgentListViewModel::class.java,
                "modelClass",
                "modelClass"
            )
            // qualifiedName is null for local or anonymous classes, which cannot be given a key.
            val name = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")

            (provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$name", modelClass) as UrgentListViewModel?)?.let { vm ->
                (binding as FragmentUrgentListBinding).apply {
                    viewModel = vm
                }

                val args = arguments
                // Only an Action of "Reply" copies the ID argument into notifyId. Clearing the
                // arguments means a later createViewModel on this fragment finds no Action and
                // sets notifyId to 0.
                if (args?.getString("Action") == "Reply") {
                    vm.notifyId = args.getLong("ID")
                    args.clear()

                } else {

                    vm.notifyId = 0
                }

                // Returning here is the only way this method ends without throwing.
                return vm
            }
        }
        throw Exception("Invalid Activity")
    }
}
