/*
 * Holds the tutorial's current page index, from 0 to 5, and moves it one step at a time, asking
 * AppUtils to animate the matching pages tutorial_page1 to tutorial_page6, where index n shows
 * page n+1.
 */
package app.notify

import androidx.lifecycle.MutableLiveData
import app.action.AppUtils
import jp.taltevia.peacesigns.models.ViewModel
import jp.taltevia.peacesigns.R

class HintStepViewModel : ViewModel() {
    @JvmField // read as a field by the Java bindings
    val step = MutableLiveData(0)

    /**
     * Advances up to step 5 and animates forward; for example, step 2 becomes 3 while
     * tutorial_page3 slides out and tutorial_page4 slides in.
     */
    fun nextStep() {
        val prev = step.value!!
        if (prev == 5) return
        step.value = prev + 1
        var ain = 0
        var aout = 0
        // resource ids of the outgoing and incoming pages
        when (prev) {
            0 -> {
                aout = R.id.tutorial_page1
                ain = R.id.tutorial_page2
            }
            1 -> {
                aout = R.id.tutorial_page2
                ain = R.id.tutorial_page3
            }
            2 -> {
                aout = R.id.tutorial_page3
                ain = R.id.tutorial_page4
            }
            3 -> {
                aout = R.id.tutorial_page4
                ain = R.id.tutorial_page5
            }
            4 -> {
                aout = R.id.tutorial_page5
                ain = R.id.tutorial_page6
            }
        }
        // ain stays 0 when prev lies outside 0 to 4, so such a step value changes with no
        // animation.
        if (ain > 0)
            AppUtils.slideInOut(aout, ain, this)
    }

    /**
     * Mirrors nextStep: it stops at 0, and going from 5 to 4 slides tutorial_page6 out and
     * tutorial_page5 back in through slideOutIn.
     */
    fun previousStep() {
        val prev = step.value!!
        if (prev == 0) return
        step.value = prev - 1
        var ain = 0
        var aout = 0
        // resource ids of the outgoing and incoming pages
        when (prev) {
            1 -> {
                aout = R.id.tutorial_page2
                ain = R.id.tutorial_page1
            }
            2 -> {
                aout = R.id.tutorial_page3
                ain = R.id.tutorial_page2
            }
            3 -> {
                aout = R.id.tutorial_page4
                ain = R.id.tutorial_page3
            }
            4 -> {
                aout = R.id.tutorial_page5
                ain = R.id.tutorial_page4
            }
            5 -> {
                aout = R.id.tutorial_page6
                ain = R.id.tutorial_page5
            }
        }
        if (ain > 0)
            AppUtils.slideOutIn(aout, ain, this)
    }
}
