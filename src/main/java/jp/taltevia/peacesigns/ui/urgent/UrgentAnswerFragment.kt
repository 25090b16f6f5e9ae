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
		val h = activity
		if (h != null) {
			val m = ViewModelProvider(h).get(UrgentListViewModel::class.java)
			if (m != null) {
				// Scoped to this fragment, unlike the activity-shared UrgentListViewModel it reads
				// from.
				val mfq = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ReplyViewModel::class.java)
				(binding!! as FragmentUrgentAnswerBindingImpl).viewModel = mfq
				// The shared notifyId is the default. A positive "NotifyID" argument overrides it,
				// so this order matters.
				mfq.replyId = m.notifyId
				var customerID = arguments?.getLong("NotifyID", -1L) ?: -1L
				if (customerID > 0) {
					mfq.replyId = customerID
				}
				return mfq
			}
		}
		throw Exception("Invalid Activity")
	}
}
