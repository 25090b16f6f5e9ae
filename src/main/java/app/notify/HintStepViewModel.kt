package app.notify

import androidx.lifecycle.MutableLiveData
import app.action.AppUtils
import jp.taltevia.peacesigns.models.ViewModel

class HintStepViewModel : ViewModel() {
    /**
     * Step ranges from 0 to 5.
     */
    @JvmField // read as a field by the Java bindings
    val step = MutableLiveData(0)

    fun nextStep() {
        val prev = step.value!!
        // Step 5 is the cap. Every forward move from 0 to 4 has a page pair, so each one slides.
        if (prev == 5) return
        step.value = prev + 1
        var ain = 0
        var aout = 0
        // resource ids of the outgoing and incoming pages
        when (prev) {
            0 -> {
                aout = 2131296857
                ain = 2131296858
            }
            1 -> {
                aout = 2131296858
                ain = 2131296859
            }
            2 -> {
                aout = 2131296859
                ain = 2131296860
            }
            3 -> {
                aout = 2131296860
                ain = 2131296861
            }
            4 -> {
                aout = 2131296861
                ain = 2131296862
            }
        }
        if (ain > 0)
            AppUtils.slideInOut(aout, ain, this)
    }

    fun previousStep() {
        val prev = step.value!!
        // Step 0 is the lower bound. Each back move slides the page for prev out and the page for
        // prev - 1 in, for example 3 to 2.
        if (prev == 0) return
        step.value = prev - 1
        var ain = 0
        var aout = 0
        // resource ids of the outgoing and incoming pages
        when (prev) {
            1 -> {
                aout = 2131296858
                ain = 2131296857
            }
            2 -> {
                aout = 2131296859
                ain = 2131296858
            }
            3 -> {
                aout = 2131296860
                ain = 2131296859
            }
            4 -> {
                aout = 2131296861
                ain = 2131296860
            }
            5 -> {
                aout = 2131296862
                ain = 2131296861
            }
        }
        if (ain > 0)
            AppUtils.slideOutIn(aout, ain, this)
    }
}
