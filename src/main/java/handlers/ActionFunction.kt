/*
 * Callback run at the end of a slide-down that performs the cleanup chosen by kind.
 */
package handlers

import app.terms.TermsPageViewModel

/**
 * Runs when a slide-down ends, told apart by kind: 7 the about screen's text panel (FragmentAboutBindingImpl's
 * call button), whose shown text (privacy) is cleared so the panel stays gone.
 */
class ActionFunction(val kind: Int, val target: Any) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Every other kind does nothing. For kind 7 the cast throws if target is not a
            // TermsPageViewModel.
            7 -> (target as TermsPageViewModel).privacy.value = null
        }
    }
}
