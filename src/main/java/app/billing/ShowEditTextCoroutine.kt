/*
 * Suspends until the ShowEditText prompt posted on the message bus answers through its callback.
 * The code entered is then redeemed on Dispatchers.Default. The returned id is looked up in the
 * view model's offer map, and a match becomes freeTrial before settlement starts.
 */
package app.billing

import app.auth.PeaceSignsApi
import app.action.AppUtils
import app.util2.AppHelper
import app.util2.MessageBus
import jp.taltevia.peacesigns.MyApplication
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowEditTextCoroutine(
    private val settlementViewModel: SettlementViewModel,
    private val application: MyApplication
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {

        val string = application.resources.getString(2131951756)
        val string2 = application.resources.getString(2131951757)
        // If the prompt resumes with null, the coroutine returns here without redeeming anything.
        val extra = suspendCoroutine<String?> { continuation ->
            val extras = CallbackForwarder(continuation, 0)
            AppHelper.postToBus(MessageBus.instance, settlementViewModel, "ShowEditText", string, string2, extras)
        } ?: return

        val ids = withContext(Dispatchers.Default) { redeemCoupon(PeaceSignsApi.instance, extra) }
        // extras must already hold the offer-id-to-token map, or the !! throws before any check.
        val extra2 = settlementViewModel.extras!![ids]

        // A missing id or unmatched entry shows an alert and leaves freeTrial unchanged.
        if (ids == null || extra2 == null) {
            val string3 = application.resources.getString(2131951758)
            AppUtils.showAlert(coroutineScope, string3, null)
            return
        }

        settlementViewModel.freeTrial = extra2
        settlementViewModel.runSettlement(application)
    }
}
