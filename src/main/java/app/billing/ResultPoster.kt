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
            settlementViewModel.isBusy.value = false
            val pendingAction = settlementViewModel.pendingAction
            val string = settlementViewModel.appMessageId
            pendingAction.value = string
            AppUtils.slideUp(settlementViewModel, 2131296818, 0L)
        } else {
            settlementViewModel.isBusy.value = false
            val pendingAction2 = settlementViewModel.pendingAction
            val string2 = settlementViewModel.deviceId
            pendingAction2.value = string2
            AppUtils.slideUp(settlementViewModel, 2131296818, 0L)
        }
    }
}
