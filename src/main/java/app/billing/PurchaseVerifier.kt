/*
 * Checks the Play purchases owned on the device against the product in the settlement view model,
 * registers the matching purchase with the server, acknowledges if needed, then logs in as a
 * customer chosen from the returned contract. Each failing step shows an alert and returns, so a
 * later step runs only after every earlier one succeeds. The billing query, registration and
 * acknowledgement run on the IO dispatcher, while alerts are shown through the calling scope.
 */
package app.billing

import android.text.TextUtils
import app.auth.BillingManager
import app.auth.PeaceSignsApi
import app.auth.SubscriptionQuery
import app.action.AppUtils
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.ContractModel
import jp.taltevia.peacesigns.models.PlayPurchaseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun CoroutineScope.verifyPurchase(api: PeaceSignsApi, viewModel: SettlementViewModel) {
    // Query the purchases currently owned
        val purchases = withContext(Dispatchers.IO) { SubscriptionQuery(BillingManager.instance).query() } ?: emptyList()
        if (purchases.isEmpty()) {
            AppUtils.showAlertByResource(this, 2131951755)
            return
        }

        // Find matching purchase by product id
        val pd = viewModel.productDetails.value!!
        val productId = pd.productId
        // The preceding line throws if product details are not loaded yet.
        val match = purchases.firstOrNull { p ->
            val json = JSONObject(p.originalJson)
            // Try to extract productIds (optional)
            val ids = mutableListOf<String>()
            // A productIds array is read when that key exists; productId is used only when it does
            // not; a purchase with neither never matches.
            if (json.has("productIds")) {
                val arr = json.optJSONArray("productIds")
                arr?.let {
                    for (i in 0 until it.length()) ids.add(it.optString(i))
                }
            } else if (json.has("productId")) {
                ids.add(json.optString("productId"))
            }
            ids.isNotEmpty() && ids.contains(productId)
        }

        if (match == null) {
            AppUtils.showAlertByResource(this, 2131951755)
            return
        }

        val json = JSONObject(match.originalJson)
        val purchaseModel = PlayPurchaseModel().apply {
            // A purchaseState of 4 maps to 2; any other value, including a missing field (default
            // 1), maps to 1.
            purchaseState = if (json.optInt("purchaseState", 1) == 4) 2 else 1
            quantity = json.optInt("quantity", 1)
            purchaseTime = json.optLong("purchaseTime", 0)
            developerPayload = json.optString("developerPayload")
            // A blank orderId is stored as null.
            orderId = json.optString("orderId").takeIf { !TextUtils.isEmpty(it) }
            packageName = json.optString("packageName")
            purchaseToken = match.purchaseToken
            isAcknowledged = json.optBoolean("acknowledged", true)
            isAutoRenewing = json.optBoolean("autoRenewing", false)
        }

        // A null contract ends the flow before acknowledgement, so no purchase is acknowledged
        // unless registration returned a contract.
        val contractModel = withContext(Dispatchers.IO, RegisterPurchaseCoroutine(api, purchaseModel, null) as suspend CoroutineScope.() -> ContractModel?)
        if (contractModel == null) {
            AppUtils.showAlertByResource(this, 2131951755)
            return
        }

        // Acknowledge if needed
        val firstAck = JSONObject(purchases[0].originalJson).optBoolean("acknowledged", true)
        // The flag is read from purchases[0], the same purchase acknowledgeFirstPurchase acts on,
        // and a missing flag counts as acknowledged, which skips this step.
        if (!firstAck) {
            val ackOk = withContext(Dispatchers.IO) { acknowledgeFirstPurchase(purchases) }
            if (!ackOk) {
                AppUtils.showAlertByResource(this, 2131951772)
                return
            }
        }

        // Pick customer from contract
        val deviceId = MyApplication.deviceId
        // The contract must carry a customer list or this throws.
        val customers = contractModel.customers!!
        // Priority: same device ID, then accountType bit 1 set or loginType 2, then not logged in
        // with loginType 2; e.g. [A elsewhere with loginType 2, B on this device] picks B.
        var target: ContractModel.Customer? = customers.firstOrNull { c -> c.deviceID == deviceId }
        if (target == null) target = customers.firstOrNull { c -> (c.accountType and 1) > 0 || c.loginType.toInt() == 2 }
        if (target == null) target = customers.firstOrNull { c -> !c.isLogined && c.loginType.toInt() == 2 }

        if (target != null) {
            viewModel.loginWithActivationKey(target)
        } else {
            // A separate alert is shown when no customer fits any rule.
            AppUtils.showAlertByResource(this, 2131951764)
        }
}
