/*
 * Hosts a tabbed pager. It inflates its own layout, then in onViewCreated attaches an
 * UrgentPagerAdapter to the ViewPager and links the TabLayout to it.
 */
package jp.taltevia.peacesigns.ui.urgent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.notification.UrgentPagerAdapter
import com.google.android.material.tabs.TabLayout
import jp.taltevia.peacesigns.R

class UrgentFragment: Fragment() {

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_urgent, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Throws ClassCastException if the fragment's context is not a FragmentActivity.
		val host = requireContext() as FragmentActivity
		// childFragmentManager ties the page fragments to this fragment rather than to the
		// activity, so they go away with it.
		val adapter = UrgentPagerAdapter(host,  childFragmentManager)
		val viewPager: ViewPager = requireView().findViewById(R.id.viewPager1)

		viewPager.adapter = adapter
		val tabs: TabLayout = requireView().findViewById(R.id.tabs1)

		// Tabs are filled from the adapter's page titles, and tab selection and page swipes follow
		// each other.
		tabs.setupWithViewPager(viewPager)
	}

}
