/*
 * Drives a subscription purchase through the Play Billing library and the app's server. onResume
 * refreshes purchase state through QueryPurchasesCoroutine. runSettlement syncs, opens the
 * purchase flow for productDetails and maps the BillingResult to an error message. processPurchase
 * turns the Purchase JSON into a PlayPurchaseModel, registers it with the server, acknowledges it
 * when needed, and logs in with a customer's activation key. settlementRunning and settlementDone
 * are shared between these steps and onResume, so a resume caused by returning from the purchase
 * dialog doesn't start a new query. isBusy, settlementMessage and isInGracePeriod carry spinner
 * and error state to the view.
 */
package app.billing

import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.BillingManager
import app.auth.PeaceSignsApi
import app.callbacks.ActionRunnable
import app.util2.AppHelper
import app.util2.AppLoginRepository
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.ContractModel
import jp.taltevia.peacesigns.models.PlayPurchaseModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import org.json.JSONObject

class SettlementViewModel
    : ViewModel(){
    // Must be set before runSettlement, which dereferences it with !!.
    val productDetails:MutableLiveData<ProductDetails?> = MutableLiveData(null);
    // Reset to false at the start of onResume and runSettlement. Set to true with the error
    // message in runSettlement's finally block, and when registration returns no contract.
    val isInGracePeriod:MutableLiveData<Boolean> = MutableLiveData(false);
    val settlementMessage:MutableLiveData<String> = MutableLiveData("");
    val settlementRunning:MutableLiveData<Boolean> = MutableLiveData(false);
    val isEnabled:MutableLiveData<Boolean> = MutableLiveData();
    // Set once the purchase flow has come back, whether it succeeded or was mapped to an error.
    // The next onResume then clears settlementRunning.
    var settlementDone:Boolean = false;

    // Passed unchanged to launchPurchaseFlow.
    var freeTrial:String? = null;
    val pendingAction: MutableLiveData<Any?> = MutableLiveData(null);
    var termsText:String? = null
    var privacyText:String? = null
    var purchases: List<String>? = null
    var extras:Map<String?, String>? = null;

    override fun onResume(){
        super.onResume()
        // A settlement is still running: only reset it once it has finished.
        if (settlementRunning.value == true) {
            // A resume while the dialog is still open leaves both flags as they are. No refresh
            // starts in the middle of a purchase.
            if (settlementDone) {
                settlementRunning.value = false;
                settlementDone = false;
            }
            return;
        }

        // API.
        val api = PeaceSignsApi.instance

        // Reset ui
        isInGracePeriod.value = false;
        isBusy.value = true;

        // The launch runs on Main, and its body is a QueryPurchasesCoroutine.
        viewModelScope.launch(Dispatchers.Main, block = QueryPurchasesCoroutine(api, this))
    }

    // Runs the refresh work in its own coroutine scope.
    suspend fun refresh(){
        val api = PeaceSignsApi.instance
        // Runs the same body as onResume's launch, but the caller suspends until it finishes.
        coroutineScope(QueryPurchasesCoroutine(api, this))
    }

    // 実際の購入フロー.
    suspend fun runSettlement(activity: MyApplication){

        // Check double-tap
        if (settlementRunning.value == true) {
            //
            // Maybe already have started.
            //
            return;
        }

        // Progress
        isBusy.value = true;

        // Prepare UI
        isInGracePeriod.value = false;

        // For activity return-by-purchase.
        settlementRunning.value = true;

        AppHelper.logAnalyticsEventWithCallback(activity, "ps-settlement-step3", null)

        // 0 means no message. Any positive value is a string resource id that finally shows.
        var errMsg:Int = 0;
        try {
            // Runs before the dialog opens. If it throws, the catch resets the flags and no dialog
            // appears.
            withContext(Dispatchers.IO, SyncCoroutine())

            // This also shows the buy dialog.
            val obj = BillingManager.launchPurchaseFlow(activity, productDetails.value!!, freeTrial)
                    as Pair<*, *>
            // launchPurchaseFlow gives a Pair of the BillingResult and the purchase list. A null
            // result is treated as a network error.
            val result = obj.first as BillingResult?

            if (result == null) {
                errMsg = R.string.msg_network_error;
            } else if (result.responseCode == 0) { // OK
                val purchases: List<Purchase>? = obj.second as List<Purchase>?
                if (purchases != null && !purchases.isEmpty()) {
                    // Only the first purchase is handled. processPurchase sets settlementDone and
                    // hides the spinner on its own paths.
                    processPurchase(purchases.get(0));
                } else {
                    errMsg = R.string.msg_network_error;
                }
            } else if (result.responseCode == 7) { // ITEM_ALREADY_OWNED
                errMsg = R.string.msg_already_owned;
            } else {
                errMsg = R.string.msg_network_error;
            }

            // Reached for every outcome that didn't throw, error codes included. This lets the
            // next onResume clear settlementRunning.
            settlementDone = true;
        } catch (err:Exception) {
            // Let onResume() know.
            settlementRunning.value = false;
            // settlementRunning is already false here, so the next onResume runs a fresh query
            // instead of waiting.
            settlementDone = false;
        }
        finally {
            // For example, response code 7 sets msg_already_owned, which is shown here together
            // with isInGracePeriod = true.
            if (errMsg > 0) {
                // Show notification.
                settlementMessage.value = activity.getResources().getString(errMsg);
                isInGracePeriod.value = true;
            }

            // Progress
            isBusy.value = false;
        }
    }

    suspend fun processPurchase(purchase: Purchase){

        val api = PeaceSignsApi.instance;
        val context = MyApplication.appContext;
        // MyApplication.
        val activity = MyApplication.appContext as MyApplication;

        try {
            val model = PlayPurchaseModel();

            val jo = JSONObject(purchase.originalJson);
            // A purchaseState of 4 maps to PENDING. Any other value, or a missing field (which
            // defaults to PURCHASED), maps to PURCHASED.
            model.purchaseState = (if (jo.optInt(
                                "purchaseState",
                                Purchase.PurchaseState.PURCHASED
                            ) != 4 // JSON value of a pending purchase
                    ) Purchase.PurchaseState.PURCHASED else
                Purchase.PurchaseState.PENDING);
            model.quantity = jo.optInt("quantity", 1);
            model.purchaseTime = jo.optLong("purchaseTime");
            model.developerPayload = jo.optString("developerPayload");

            // An empty orderId is sent as null.
            val orderId: String = jo.optString("orderId");
            if (TextUtils.isEmpty(orderId)) {
                model.orderId = null;
            } else {
                model.orderId = orderId;
            }
            model.packageName = jo.optString("packageName");
            model.purchaseToken = purchase.purchaseToken;
            // A missing acknowledged field counts as true, so the acknowledge step below is
            // skipped for it.
            model.isAcknowledged = jo.optBoolean("acknowledged", true);
            model.isAutoRenewing = jo.optBoolean("autoRenewing");

            // The purchase is registered on IO. A null ContractModel is handled as the failure
            // case just below.
            val ctr = withContext(Dispatchers.IO,
                RegisterPurchaseCoroutine(api, model, null) as suspend CoroutineScope.() -> Any?) as ContractModel?

            if (ctr == null) {
                // 失敗通知.
                settlementMessage.value = activity.getResources().getString(R.string.msg_purchase_gone);
                isInGracePeriod.value = true;

                // done.
                settlementDone = true;

                // Hide spinner.
                isBusy.value = false;

                // Returns before any acknowledgement, so a purchase that wasn't registered stays
                // unacknowledged.
                return;
            }
            if (!jo.optBoolean("acknowledged", true)) {

                // Acknowledge the purchase if it isn't yet.
                val result =
                    (withContext(Dispatchers.IO,
                        AcknowledgeCoroutine(purchase)) as Boolean)
                // On failure only the message is set. settlementDone and isInGracePeriod are left
                // as they are, and finally still hides the spinner.
                if (!result) {
                    // 失敗通知.
                    settlementMessage.value = activity.getResources().getString(R.string.msg_billing_check_required);

                    return;
                }
            }

            // Prefer a customer with account type bit 1 or login type 2, else take one from the list.
            val customer:ContractModel.Customer = ctr.customers!!.firstOrNull {
                (it.accountType and 1) > 0 ||
                        it.loginType.toInt() == 2
            } ?: ctr.customers!!.first() as ContractModel.Customer

            // Analytics event with contract and customer info.
            AppHelper.logAnalyticsEventWithCallback(
                activity,
                "ps-settlement",
                mapOf(
                    Pair("ContractID", ctr.contractID),
                    Pair(
                        "CustomerID",
                        customer.customerID
                    ),
                    Pair(
                        "CustomerType",
                        customer.loginType
                    )
                )
            );

            // 登録処理.
            settlementDone = true;

            // Hide spinner.
            isBusy.value = false;

            // customer is the first entry whose accountType has bit 1 set or whose loginType is 2,
            // otherwise the first entry. For example, from accountTypes 2 and 3 with loginType 1,
            // the second is chosen because 3 and 1 is 1. A null or empty list throws into the
            // catch.
            loginWithActivationKey(customer);
        } catch (exx:Exception) {
            // Any exception is posted, with code 3, to ActionRunnable on the current activity's UI
            // thread. Nothing is posted when no activity is current.
            activity.currentActivity?.runOnUiThread(ActionRunnable(this, 3, exx));
        } finally {
            // Hide spinner.
            isBusy.value = false;
        }
    }

    // Builds an AppLoginModel from the messaging token, the activation key, the device model and
    // the device id, with fromStore set. It then hands the model to AppLoginRepository.login along
    // with success, error and empty callbacks.
    suspend fun loginWithActivationKey(ctr:ContractModel.Customer){

        val api = AppLoginRepository
        val request = AppLoginModel()

        request.appMessageID = MyApplication.messagingToken;
        // Upper-casing with Locale.ROOT keeps the key independent of the device locale.
        request.appSerialKey = ctr.activationKey.uppercase(Locale.ROOT);
        request.deviceName = android.os.Build.MODEL;
        request.deviceUniqueID = MyApplication.deviceId;
        request.fromStore = true;
        api.login(request, ActivationAnalyticsLambda(this), LoginErrorHandler(this), EmptyCallback.INSTANCE as () -> Unit)
    }
}
