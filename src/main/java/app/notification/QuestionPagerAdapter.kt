/*
 * The page count is fixed at 3. Each position from 0 to 2 builds a new QuestionFragment that is
 * given its position.
 */
package app.notification

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The three pages of the urgent-send wizard (fragment_send_first, _second, _third), each a
 * QuestionFragment sharing the QuestionViewModel of the hosting fragment.
 */
class QuestionPagerAdapter(private val fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = QuestionFragment(position)
}
