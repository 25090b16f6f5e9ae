/*
 * Shows a question pager whose page can be changed over the message bus. When the view is created,
 * a QuestionPagerAdapter is attached and a "SetPage" subscriber is registered. onDestroyView
 * unsubscribes it, so the subscription lasts as long as the view. The QuestionViewModel is scoped
 * to this fragment and is not shared with other screens.
 */
package jp.taltevia.peacesigns.ui.urgent

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.adapters.ViewModelFragment
import app.binding.FragmentUrgentSendBinding
import app.faq.ObserverCallback
import app.notification.QuestionPagerAdapter
import app.notification.QuestionViewModel
import app.util2.AppHelper
import app.util2.MessageBus
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel

class UrgentSendFragment : ViewModelFragment(R.layout.fragment_urgent_send) {

	override fun onDestroyView() {
		super.onDestroyView()
		MessageBus.unsubscribe(this, "SetPage")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val pager = requireView().findViewById<ViewPager2>(R.id.viewPager1)
		pager.adapter = QuestionPagerAdapter(this)
		// The callback is given the ViewPager2 itself, which is why unsubscribing is tied to
		// onDestroyView rather than to the fragment's whole life.
		AppHelper.registerSubscriber(MessageBus, this, "SetPage", ObserverCallback(2,pager))
	}

	override fun createViewModel(): ViewModel {
		// NewInstanceFactory builds QuestionViewModel through its no-argument constructor.
		val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(QuestionViewModel::class.java)
		(binding!! as FragmentUrgentSendBinding).viewModel = viewModel
		return viewModel
	}

}
