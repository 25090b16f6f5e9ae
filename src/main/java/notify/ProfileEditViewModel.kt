/*
 * Holds the edited profile as LiveData, so the form and ProfileSaveJob read the same object.
 */
package notify

import androidx.lifecycle.MutableLiveData
import jp.taltevia.peacesigns.models.CustomerModel
import jp.taltevia.peacesigns.models.ViewModel

/**
 * The profile being edited, as the profile-save confirmation (app.callbacks.SingleArgCallback
 * variant 8) uses it: isBusy while ProfileSaveJob runs, dialogShown while the confirmation is up, and
 * reload() to show the profile again after the save.
 */
class ProfileEditViewModel : ViewModel() {
    @JvmField
    var dialogShown = false

    val profile = MutableLiveData<CustomerModel?>()

    fun reload() {
        // Setting the same object again makes LiveData notify its observers anew, so the bound
        // views redraw from the unchanged profile.
        profile.value = profile.value
    }
}
