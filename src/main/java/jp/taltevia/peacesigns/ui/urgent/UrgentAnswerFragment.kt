/*
 * Builds a reply screen around a ReplyViewModel scoped to this fragment. Its replyId starts from
 * the notifyId held by the activity-shared UrgentListViewModel. A positive "NotifyID" argument
 * overrides that id.
 */
package jp.taltevia.peacesigns.ui.urgent

import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.binding.FragmentUrgentAnswerBindingImpl
import app.notification.UrgentListViewModel
import app.notification.ReplyViewModel
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class UrgentAnswerFragment : ViewModelFragment(R.layout.fragment_urgent_answer) {

	override fun createViewModel(): ViewModel {
		val host = activity
		if (host != null) {
			val notifyViewModel = ViewModelProvider(host).get(UrgentListViewModel::class.java)
			if (notifyViewModel != null) {
				// Scoped to this fragment, unlike the activity-shared UrgentListViewModel it reads
				// from.
				val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ReplyViewModel::class.java)
				(binding!! as FragmentUrgentAnswerBindingImpl).viewModel = viewModel
				viewModel.replyId = notifyViewModel.notifyId
				// Read after the shared id is copied so a valid argument wins. For example,
				// NotifyID 42 sets replyId to 42, while a missing key (-1) or 0 keeps the shared
				// notifyId.
				var notifyId = arguments?.getLong("NotifyID", -1L) ?: -1L
				if (notifyId > 0) {
					viewModel.replyId = notifyId
				}
				return viewModel
			}
		}
		throw Exception("Invalid Activity")
	}
}
