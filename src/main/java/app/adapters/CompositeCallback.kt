/*
 * Turns one ViewPager2 page-change callback into one of three behaviours fixed at construction.
 * The no-argument constructor gives type 2 with an empty list that callers fill, and safeCall
 * forwards each event to every entry in list order. Type 0 reaches the view model through a
 * TextWatcherListener whose target is a FragmentUrgentSendBinding, corrects the selected page and
 * refreshes canSend. onPageScrolled forwards only when type is exactly 2, while selection and
 * scroll-state events forward for any type other than 0 and 1.
 */
package app.adapters

import app.binding.FragmentUrgentSendBinding
import jp.taltevia.peacesigns.models.QuestionModel
import pageradapter.FragmentLifecycleEnforcer
import androidx.viewpager2.widget.ViewPager2
import app.listeners.TextWatcherListener
import java.util.ArrayList
import java.util.ConcurrentModificationException

/**
 * Page change callback whose behaviour depends on [type]: 0 keeps the question pager state in
 * sync, 1 refreshes the fragment lifecycles, any other value dispatches to the callbacks held
 * in [target].
 */
class CompositeCallback : ViewPager2.OnPageChangeCallback {

    /**
     * The target must match the type: a QuestionPagerHost for 0, a FragmentLifecycleEnforcer for
     * 1, and an ArrayList of ViewPager2.OnPageChangeCallback for any other value. Otherwise the casts below
     * throw ClassCastException.
     */
    val type: Int
    val target: Any

    /**
     * The 3 is only the list's starting capacity; more callbacks can be added.
     */
    constructor() : super() {
        type = 2
        target = ArrayList<ViewPager2.OnPageChangeCallback>(3)
    }

    constructor(type: Int, target: Any) : super() {
        this.type = type
        this.target = target
    }

    private fun ignoreScrollStateChange(state: Int) {}

    private fun ignorePageScroll(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        when (type) {
            0 -> {
                val viewModel = ((target as TextWatcherListener).target as FragmentUrgentSendBinding).viewModel
                if (viewModel != null) {
                    val pageState = viewModel.pageIndex
                    // The !! throws if the value is null.
                    val current = (pageState.value!! as Number).toInt()
                    var submittable = false
                    // Pick the page that may actually be shown for the selected position
                    val page: Int
                    // When moving forward, a sent form always lands on page 2, and an unsent one
                    // is held back from 1 or 2 unless active. Example: current 0, position 2, sent
                    // false, active true gives page 1; active false gives page 0.
                    if (current < position) {
                        val completed = viewModel.sent
                        if (position != 1) {
                            if (position == 2) {
                                if (!completed) {
                                    page = if (viewModel.active) 1 else 0
                                } else {
                                    page = position
                                }
                            } else if (!completed) {
                                page = position
                            } else {
                                page = 2
                            }
                        } else if (!completed) {
                            if (!viewModel.active) {
                                page = 0
                            } else {
                                page = position
                            }
                        } else {
                            page = 2
                        }
                    } else if (!viewModel.sent) {
                        page = position
                    } else {
                        page = 2
                    }
                    // pageIndex is written every time, but setPage only runs when the chosen page
                    // differs from the swiped-to position.
                    pageState.value = page
                    if (position != page) {
                        viewModel.setPage(page)
                    }
                    // The check uses the requested position, not the corrected page, so it also
                    // runs when page was pulled back to 0.
                    if (position == 1) {
                        val question = viewModel.question
                        if (question.value != null) {
                            val questionType = (question.value!! as QuestionModel).questionType
                            val canSubmit = viewModel.canSend
                            // Type 2 can submit when pageNumber is above 0, and type 3 when at
                            // least one item is selected. Any other type returns early and leaves
                            // canSend as it was. The !! on pageNumber throws if its value is null.
                            if (questionType.toInt() == 2) {
                                if ((viewModel.pageNumber.value!! as Number).toInt() > 0) {
                                    submittable = true
                                }
                            } else {
                                if (questionType.toInt() != 3) {
                                    return
                                }
                                if (viewModel.selectedItems.size > 0) {
                                    submittable = true
                                }
                            }
                            canSubmit.value = submittable
                        }
                    }
                }
            }
            // Type 1 refreshes fragment lifecycles with false on every selection, and again on
            // every scroll-state change.
            1 -> (target as FragmentLifecycleEnforcer).updateFragmentLifecycle(false)
            else -> safeCall {
                it.onPageSelected(position)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (type) {
            0 -> {}
            1 -> (target as FragmentLifecycleEnforcer).updateFragmentLifecycle(false)
            else -> safeCall {
                it.onPageScrollStateChanged(state)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (type) {
            // Types 3 and above take the else branch here, so they get no scroll callbacks.
            2 -> safeCall {
                it.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
            else -> {}
        }
    }

    /**
     * The target must be the ArrayList of callbacks. A callback that adds or removes entries
     * during the loop makes the iterator throw ConcurrentModificationException, which is rethrown
     * as IllegalStateException with the original as cause.
     */
    @Suppress("UNCHECKED_CAST")
    private fun safeCall(callback: (ViewPager2.OnPageChangeCallback) -> Unit) {
        try {
            for (item in target as ArrayList<ViewPager2.OnPageChangeCallback>) {
                callback(item)
            }
        } catch (ignored: ConcurrentModificationException) {
            throw IllegalStateException(
                "Adding and removing callbacks during dispatch to callbacks is " +
                    "not supported", ignored
            )
        }
    }

}
