/*
 * Each page of the send pager is built from this one Fragment class, with the layout argument
 * choosing which page it is. Inflation happens in onCreateView and binding in onViewCreated, and
 * that order matters because binding is only assigned during inflation. Every page asks the parent
 * fragment's ViewModelProvider for QuestionViewModel, so all pages share one instance.
 */
package app.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.binding.FragmentSendFirstBinding
import app.binding.FragmentSendSecondBinding
import app.binding.FragmentSendThirdBinding

// layout picks the page: 0 first send page, 1 second send page, anything else the question item.
// It is kept in the arguments and the view models come from the parent fragment (the pager's host),
// so the system can recreate the page through the no-argument constructor.
class QuestionFragment(): Fragment() {
    constructor(layout: Int) : this() { arguments = Bundle().apply { putInt("layout", layout) } }
    /**
     * The getter runs on every read, and requireParentFragment throws IllegalStateException when
     * the fragment is not nested in another fragment.
     */
    private val parentFragment: ViewModelStoreOwner get() = requireParentFragment()
    /**
     * This throws when there are no arguments, and it reads as 0 (the first page) if the key is
     * absent.
     */
    val layout: Int get() = requireArguments().getInt("layout")
    /**
     * Reading this before onCreateView has run throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewDataBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Any value other than 0 or 1 falls to the third layout, so 2, 5 and -1 all inflate
        // FragmentSendThirdBinding.
        binding = when (layout) {
            0 -> FragmentSendFirstBinding.inflate(inflater, container, false)
            1 -> FragmentSendSecondBinding.inflate(inflater, container, false)
            else -> FragmentSendThirdBinding.inflate(inflater, container, false)
        }
        // Without a lifecycle owner, the LiveData expressions in the layout are not observed and
        // the views would not update.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This branch must match the one in onCreateView, because each bind method casts binding
        // to the type inflated there and a mismatch throws ClassCastException.
        when (layout) {
            0 -> bindFirstPage(view, savedInstanceState)
            1 -> bindSecondPage(view, savedInstanceState)
            else -> bindQuestionItem(view, savedInstanceState)
        }
    }
    /**
     * Using parentFragment as the store means this page gets the same QuestionViewModel as its
     * sibling pages.
     */
    private fun bindFirstPage(view: View, savedInstanceState: Bundle?) {
        val activity = this.activity
        if (activity != null) {
            val viewModel = ViewModelProvider(parentFragment).get(QuestionViewModel::class.java)
            if (viewModel != null) {
                (binding as FragmentSendFirstBinding).viewModel = viewModel
                return
            }
        }
        // This is reached when the fragment has no activity, and in that case parentFragment is
        // never read.
        throw Exception("Invalid Activity")
    }
    private fun bindSecondPage(view: View, savedInstanceState: Bundle?) {
        val activity = this.activity
        if (activity != null) {
            val viewModel = ViewModelProvider(parentFragment).get(QuestionViewModel::class.java)
            if (viewModel != null) {
                (binding as FragmentSendSecondBinding).viewModel = viewModel
                return
            }
        }
        throw Exception("Invalid Activity")
    }
    private fun bindQuestionItem(view: View, savedInstanceState: Bundle?) {
        val activity = this.activity
        if (activity != null) {
            val viewModel = ViewModelProvider(parentFragment).get(QuestionViewModel::class.java)
            if (viewModel != null) {
                (binding as FragmentSendThirdBinding).viewModel = viewModel
                return
            }
        }
        throw Exception("Invalid Activity")
    }
}
