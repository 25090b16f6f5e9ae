/*
 * Reacts to input changes on the profile form. Kind 0 checks the nickname immediately. Any other
 * kind clears the mail error and delays the mail check, starting one ValidateEmailLauncher when
 * none is running.
 */
package app.ui.account

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileCallback(val owner: ConfigViewModel, val kind: Int): (String?) -> Unit {
    override operator fun invoke(arg: String?): Unit {
        when(kind) {
            0 -> {
                owner.errorNickname.value = null
                // An empty or null nickname gets the required-name error message.
                if (owner.nickname.value == null || owner.nickname.value == "") {
                    owner.errorNickname.value = "お名前を入力してください。"
                }
            }
            else -> {
                owner.errorMail.value = null
                owner.run {
                    // Counts below 3 are raised: 0 or less becomes 2, 1 becomes 2, 2 becomes 3.
                    // Each input keeps a running countdown from finishing, up to the cap of 3.
                    if (this.countdown < 3) {
                        if (this.countdown <= 0) {
                            this.countdown = 2
                        } else {
                            this.countdown += 1
                        }
                    }
                    // validating stops a second launch while one is pending; ValidateEmailTask
                    // resets it.
                    if (!this.validating) {
                        this.validating = true
                        viewModelScope.launch(Dispatchers.Main, block = ValidateEmailLauncher(this))
                    }
                }
            }
        }
    }
}
