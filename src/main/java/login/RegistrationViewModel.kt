package login

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import com.google.firebase.messaging.FirebaseMessaging
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.RegistrationWithTimeModel
import jp.taltevia.peacesigns.models.RingtoneViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util2.AppHelper

class RegistrationViewModel : RingtoneViewModel() {
    val customerName = MutableLiveData<String>()
    val customerNameError = MediatorLiveData<String>()
    val callTimeText = MediatorLiveData<String>().apply { value = "" }
    val callTime = MutableLiveData<org.threeten.bp.LocalTime>()
    val registrable = MediatorLiveData<Boolean>()
    val hasCallTime = MutableLiveData(false)
    // The error shown under the check-time picker of the welcome screen (FragmentWelcomeBinding).
    val timeError = MutableLiveData<String>()
    var appMessageId = ""

    companion object {
        /**
         * customerNameError is "" for a blank name and null otherwise, also before any name is
         * entered, so the name must be there too. Registration also needs either a call time or
         * hasCallTime set to true.
         */
        fun isRegistrable(viewModel: RegistrationViewModel): Boolean =
            viewModel.customerNameError.value == null && viewModel.customerName.value != null
                    && (viewModel.hasCallTime.value == true
                    || viewModel.callTime.value != null)
    }

    init {
        // appMessageId keeps its initial value until the token task succeeds. register() sends
        // whatever it holds at that moment.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (it.isSuccessful) {
                appMessageId = it.result
            }
        }

        customerNameError.addSource(customerName) {
            this.customerNameError.value = if (it.isNullOrBlank()) "" else null
        }
        registrable.addSource(customerNameError) {
            this.registrable.value = isRegistrable(this)
        }
        // A callTime change reaches registrable only through callTimeText, so this chain
        // re-evaluates registrable when the time changes.
        callTimeText.addSource(callTime) {
            this.callTimeText.value = it?.toString() ?: ""
        }
        registrable.addSource(callTimeText) {
            this.registrable.value = isRegistrable(this)
        }
        // The safety check's answer comes in hasCallTime, maybe after the name was entered.
        registrable.addSource(hasCallTime) {
            this.registrable.value = isRegistrable(this)
        }
    }

    fun register() {
        val repository = PeaceSignsApi.instance
        this.isBusy.value = true
        // With no ringtone chosen, the key is removed from the _secureprefs file so an earlier
        // choice is not carried over.
        _selectedRingTone?.apply {
            AppHelper.putSecurePref("selected_ring_tone", url)
        } ?: run {
            val context = MyApplication.appContext
            val sharedPreferences = context.getSharedPreferences(
                context.packageName + "_secureprefs",
                Context.MODE_PRIVATE
            )
            val editor = sharedPreferences.edit()
            editor.remove("selected_ring_tone")
            editor.apply()
        }
        // The request copies the LiveData values now. Edits made after this do not reach the
        // launched call.
        val registerWithTimeModel = RegistrationWithTimeModel()
        registerWithTimeModel.customerName = customerName.value
        registerWithTimeModel.appMessageID = appMessageId
        registerWithTimeModel.callTime = callTime.value
        viewModelScope.launch(Dispatchers.Main) {
            RegistrationWithTimeCoroutine(
                this@RegistrationViewModel,
                repository,
                registerWithTimeModel
            ).invoke()
        }
    }

    override fun onResume() {
        super.onResume()
        val repository = PeaceSignsApi.instance
        this.isBusy.value = true
        viewModelScope.launch(Dispatchers.Main) {
            launchSafetyCheck(repository, this@RegistrationViewModel)
        }
        // This runs right away, without waiting for the launched check to finish.
        initRingtone()
    }
}
