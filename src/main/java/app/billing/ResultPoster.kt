package app.billing

import app.action.AppUtils
import jp.taltevia.peacesigns.R

// Clears the busy state and posts the privacy text (type 0) or the terms text.
class ResultPoster(
    private val settlementViewModel: SettlementViewModel,
    private val type: Int
) : Runnable {

    override fun run() {
        // Type 0 posts privacyText, any other type posts termsText; both branches clear busy first
        // and slide up the same view.
        if (type == 0) {
            settlementViewModel.isBusy.value = false
            settlementViewModel.pendingAction.value = settlementViewModel.privacyText
            AppUtils.slideUp(settlementViewModel, R.id.peaceSignsBottomSheet, 0L)
        } else {
            settlementViewModel.isBusy.value = false
            settlementViewModel.pendingAction.value = settlementViewModel.termsText
            AppUtils.slideUp(settlementViewModel, R.id.peaceSignsBottomSheet, 0L)
        }
    }
}
