/*
 * Adds the confirmation flag to the base ViewModel's busy state.
 */
package app.faq

import jp.taltevia.peacesigns.models.ViewModel

/**
 * View model of the account-delete screen (AccountDeleteFragment, FragmentAccountDeleteBinding): isBusy while the
 * members are deleted (busyContactSync), dialogShown while the delete confirmation is up, so a
 * second tap does not open it again.
 */
class AccountViewModel : ViewModel() {
    @JvmField
    var dialogShown = false
}
