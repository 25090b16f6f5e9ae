/*
 * Tracks a three-screen flow with stepCounter and slides from the current screen to the next on
 * each advance, stopping at the last. On resume it marks itself busy and loads app URLs, and that
 * action clears the flag.
 */
package app.callsettings

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MainViewModel : ViewModel() {

    var step: Int? = null

    val menuTitle = MutableLiveData<String>()
    val phoneNumber = MutableLiveData<String>()
    val isSending = MutableLiveData(false)

    val stepCounter = MutableLiveData(0)

    init {
        Log.d("test", "test")
    }

    internal fun showNextStep() {
        // The counter caps at 2, so calls after the third screen do nothing.
        if (stepCounter.value!! == 2) return
        val stepCount = stepCounter.value!!
        // The counter is incremented before the slide, but the when uses the old value. For
        // example, 0 moves fragment_main to main1 and the counter becomes 1.
        stepCounter.value = stepCount + 1
        val currId: Int
        val nextId: Int
        val anim: Int
        when (stepCount) {
            0 -> {
                currId = R.id.fragment_main
                nextId = R.id.main1
                anim = nextId
            }
            1 -> {
                currId = R.id.main1
                nextId = R.id.main2
                anim = nextId
            }
            else -> {
                currId = 0
                nextId = 0
                anim = 0
            }
        }
        // The else branch yields 0, so counter values other than 0 and 1 skip the slide.
        if (anim > 0) AppUtils.slideInOut(currId, anim, this)
    }

    override fun onResume() {
        super.onResume()
        val urlLoader = PeaceSignsApi.instance
        isBusy.setValue(true)
        viewModelScope.launch(Dispatchers.Main) {
            AppUrlLoadAction(this@MainViewModel, urlLoader).invoke(this)
        }
    }
}
