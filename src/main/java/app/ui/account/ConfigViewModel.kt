/*
 * Backs the config screen: the profile fields with live validation, the ringtone and the alarm
 * length. Each resume reloads the ringtone, reads the stored alarm length and its label, and
 * starts a profile reload through LoadProfileWrapper. Validation runs through ProfileCallback,
 * registered as a source of each error MediatorLiveData, so every edit of the nickname or mail
 * address recomputes its error. submit builds a CustomerModel from the current fields and hands it
 * to UpdateProfileAction. saveRingtone is the step that writes the chosen ringtone and length to
 * prefs.
 */
package app.ui.account

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import android.content.Context
import android.util.Log
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.CustomerModel
import jp.taltevia.peacesigns.models.RingtoneViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The view model of the config screen (fragment_config, FragmentConfigBinding): the member's
 * nickname and mail address, loaded from and saved to the server by the tasks of this package,
 * the alarm ringtone (RingtoneViewModel) and the alarm length picked from a list.
 */
class ConfigViewModel : RingtoneViewModel() {
    val nickname = MutableLiveData<String>()
    val mailAddress = MutableLiveData<String>()
    // Only notify type 3 sends mails; the mail address is shown only then.
    val notifyEnabled = MutableLiveData(false)
    val errorNickname = MediatorLiveData<String>()
    val errorMail = MediatorLiveData<String>()

    // The alarm length: its index in the list of the length dialog (0 = none) and its label.
    val alarmLength = MutableLiveData<Int>()
    /**
     * Kept in step with alarmLength by onResume through lengthLabel.
     */
    val summary = MutableLiveData<String>()

    // The mail check waits until the input has been still for a moment (ProfileCallback,
    // CountdownLoop); validating is true while one check is pending.
    var countdown = 0
    var validating = false

    // The names FragmentConfigBinding reads for the same fields.
    val nameText get() = nickname
    val valueText get() = mailAddress
    val nameError get() = errorNickname
    val valueError get() = errorMail
    val valueVisible get() = notifyEnabled

    init {
        // Mode 0 checks the nickname and mode 1 the mail address. A MediatorLiveData runs its
        // sources only while it has an active observer, so the checks run only while the screen
        // observes the error fields.
        errorNickname.addSource(nickname) { ProfileCallback(this, 0).invoke(it) }
        errorMail.addSource(mailAddress) { ProfileCallback(this, 1).invoke(it) }
    }

    override fun onResume() {
        super.onResume()
        initRingtone()
        // The alarm length kept (SoundService rings for this many minutes; 0 = no alarm sound).
        val minutes = AppHelper.getIntPrefCompat(1, MyApplication.appContext, "selected_alerm_time")
        // alarmLength holds the stored minutes, which this dialog list treats as the selected
        // entry.
        alarmLength.value = minutes
        summary.value = lengthLabel(minutes)
        reload()
    }

    /** The label of an alarm length as the length dialog lists it. */
    private fun lengthLabel(minutes: Int): String {
        val resources = MyApplication.appContext.resources
        // Example: 5 minutes gives "5" followed by the volume_suffix string; 0 gives the
        // option_none string.
        return if (minutes == 0) resources.getString(R.string.option_none) else "$minutes" + resources.getString(R.string.volume_suffix)
    }

    /** Loads the profile again (pull to refresh, and each time the screen resumes). */
    fun reload() {
        // Busy is set before the launch, so the screen shows it from the first frame of the
        // reload.
        isBusy.value = true
        viewModelScope.launch(Dispatchers.Main) {
            try {
                LoadProfileWrapper(PeaceSignsApi.instance, this@ConfigViewModel).invoke(this)
            } catch (e: Exception) {
                // A failed load is only logged, and the fields keep their current values.
                Log.d("Debug", e.toString())
            }
        }
    }

    /** Sends the edited nickname, mail address and notify type to the server. */
    fun submit() {
        val model = CustomerModel()
        // A null nickname is sent as an empty string, while a null mail address stays null.
        model.nickName = nickname.value ?: ""
        model.mailAddress1 = mailAddress.value
        // The switch maps to notify type 3 when on and 0 when off, so no other type can be sent
        // from this screen.
        model.notifyType = if (notifyEnabled.value == true) 3 else 0
        isBusy.value = true
        // The cast throws if the application context is not a MyApplication.
        val application = MyApplication.appContext as MyApplication
        viewModelScope.launch(Dispatchers.Main,
            block = UpdateProfileAction(this, PeaceSignsApi.instance, model, application))
    }

    /**
     * Keeps the chosen ringtone and alarm length for the alarm (the "selected_ring_tone" secure
     * pref SoundService plays, and "selected_alerm_time", the minutes it rings); with no ringtone
     * chosen the ringtone pref is removed.
     */
    fun saveRingtone() {
        // A null alarmLength leaves the stored minutes unchanged.
        alarmLength.value?.let { AppHelper.saveIntPref(it, MyApplication.appContext, "selected_alerm_time") }
        // apply returns its receiver, so the run branch below runs only when _selectedRingTone,
        // inherited from RingtoneViewModel, is null.
        _selectedRingTone?.apply {
            AppHelper.putSecurePref("selected_ring_tone", url)
        } ?: run {
            val context = MyApplication.appContext
            // Removes the key from the prefs file named after the package name plus _secureprefs.
            context.getSharedPreferences(context.packageName + "_secureprefs", Context.MODE_PRIVATE)
                .edit().remove("selected_ring_tone").apply()
        }
    }
}
