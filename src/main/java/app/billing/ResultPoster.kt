package app.billing

import app.action.AppUtils

// Clears the busy state and posts the privacy text (type 0) or the terms text.
class ResultPoster(
    private val settlementViewModel: SettlementViewModel,
    private val type: Int
) : Runnable {

    override fun run() {
        // Type 0 posts appMessageId, any other type posts deviceId; both branches clear busy first
        // and slide up the same view.
        if (type == 0) {
            settlementViewModel.isBusy().k(false)
            val pendingAction = settlementViewModel.pendingAction
            val string = settlementViewModel.appMessageId
            pendingAction.k(string)
            AppUtils.slideUp(settlementViewModel, 2131296818, 0L, 12)
        } else {
            settlementViewModel.isBusy().k(false)
            val pendingAction2 = settlementViewModel.pendingAction
            val string2 = settlementViewModel.deviceId
            pendingAction2.k(string2)
            AppUtils.slideUp(settlementViewModel, 2131296818, 0L, 12)
        }
    }
}
