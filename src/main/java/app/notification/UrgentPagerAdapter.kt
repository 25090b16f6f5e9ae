/*
 * Supplies the urgent screen's pager with two pages and their tab titles from string resources.
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state, so
 * only that page loads its list when the user switches tabs.
 */
package app.notification

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import jp.taltevia.peacesigns.R

/**
 * The two tabs of the urgent screen: the urgent questions sent (UrgentReplyScreen) and the ones
 * received (UrgentReceiveScreen). Each screen loads its list when it resumes.
 */
class UrgentPagerAdapter(private val host: FragmentActivity, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * This count must match the two cases that getItem and getPageTitle tell apart.
     */
    override fun getCount(): Int = 2

    /**
     * Position 0 is the sent tab. Every other position gives the received tab, including positions
     * outside the count.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) UrgentReplyScreen() else UrgentReceiveScreen()

    override fun getPageTitle(position: Int): CharSequence =
        host.getString(if (position == 0) R.string.urgent_tab_sent else R.string.urgent_tab_received)
}
