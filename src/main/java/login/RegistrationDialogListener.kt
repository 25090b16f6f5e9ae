/*
 * Receives the confirmation's boolean answer; only true calls register(), so the second button
 * just closes the dialog and leaves the screen's state untouched.
 */
package login

/**
 * The answer to the welcome screen's "no ringtone chosen" confirmation (FragmentWelcomeBinding,
 * kind 4): the first button registers without a ringtone, the second leaves the screen as it is.
 */
class RegistrationDialogListener(val viewModel: RegistrationViewModel, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            viewModel.register()
        }
    }
}
