/*
 * Runs after the terms fetch and reads the texts that TermsSubmitBlock cached in the view model.
 */
package app.terms

import app.action.AppUtils
import jp.taltevia.peacesigns.R

/**
 * Once the fetch ends: clears busy and, when the text came, shows the terms (kind 1) or the privacy
 * policy (kind 0) in the sheet, sliding it up as the cached path does.
 */
class TermsCompletionHandler(val viewModel: TermsPageViewModel, val kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // cause is not read, so a failed fetch still clears busy and shows any text that was
        // cached earlier.
        viewModel.isBusy.value = false
        val text = if (kind == 1) viewModel.termsText else viewModel.privacyText
        // A null text means it was never fetched, and the sheet then stays down.
        if (text != null) {
            viewModel.privacy.value = text
            AppUtils.slideUp(viewModel, R.id.mainlayout, 0L)
        }
    }
}
