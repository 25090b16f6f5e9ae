/*
 * Provides a Fragment base that inflates layoutId through data binding and ties the binding to the
 * view's lifecycle owner. The view model comes from the subclass's createViewModel once the view
 * exists. It is told of resume, stop and destroy, and gets menu clicks when it implements
 * IMenuItemListener.
 */
package app.adapters

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import jp.taltevia.peacesigns.models.ViewModel

abstract class ViewModelFragment(val layoutId: Int) :
    Fragment(),
    MenuItem.OnMenuItemClickListener {

    /**
     * Before onViewCreated this throws UninitializedPropertyAccessException, which the try blocks
     * in onStop and onDestroy catch.
     */
    lateinit var viewModel: ViewModel

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: ViewDataBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        binding!!.setLifecycleOwner(viewLifecycleOwner)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fresh view model is built each time a view is created, such as when the fragment
        // returns from the back stack.
        viewModel = createViewModel()
        viewModel.onViewModelAttached()
    }

    override fun onDestroy() {
        // The view model is detached after the fragment's own teardown.
        super.onDestroy()
        try {
            viewModel.onViewModelDetached()
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            binding!!.unbind()
        } catch (e: Exception) {
        }
        try {
            binding!!.setLifecycleOwner(null)
        } catch (e: Exception) {
        }
        // Cleared so the destroyed views are not held, which is why binding!! throws outside the
        // view's lifetime.
        binding = null
    }

    override fun onStop() {
        super.onStop()
        try {
            viewModel.onStop()
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            viewModel.onResume()
        } catch (e: Exception) {
            // Only resume failures are logged; stop and detach failures pass silently.
            Log.d("Debug", e.toString())
        }
    }

    abstract fun createViewModel(): ViewModel

    final override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returns true only when the view model handles menu clicks, so the click can fall through
        // otherwise.
        val customModel = viewModel as? ViewModel.IMenuItemListener
        if (customModel != null) {
            customModel.onMenuItemClicked(item.itemId)
            return true
        }
        return false
    }

}
