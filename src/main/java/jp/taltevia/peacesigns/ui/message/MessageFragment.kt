/*
 * Sets up the message screen. The base fragment inflates the layout, then this class binds a
 * MessageViewModel taken from the activity's store and attaches a scroll listener to the message
 * list. Because the model is activity-scoped, a recreated fragment gets the same instance back.
 */
package jp.taltevia.peacesigns.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ViewModelFragment
import app.binding.FragmentMessageBinding
import app.message.MessageViewModel
import app.message.ScrollListener
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class MessageFragment : ViewModelFragment(R.layout.fragment_message) {

	var dataLoaded = false

	override fun createViewModel(): ViewModel {
		val host = activity
		if (host != null) {
			// Keyed on the activity, so each call returns the same instance while the activity
			// lives. binding must already be set here, or the !! throws.
			val viewModel = ViewModelProvider(host).get(MessageViewModel::class.java)
			(binding!! as FragmentMessageBinding).viewModel = viewModel
			return viewModel
		}
		throw Exception("Invalid Activity")
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = super.onCreateView(inflater, container, savedInstanceState)
		val messageList = view.findViewById<RecyclerView>(R.id.rvMessages)
		// Added after super.onCreateView so the inflated view exists. The listener is handed this
		// fragment itself.
		messageList.addOnScrollListener(ScrollListener(0, this))
		return view
	}
}
