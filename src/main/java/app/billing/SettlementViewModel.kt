package app.billing

import M0.F_2
import T3.J
import T3.p_2
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.D_2
import androidx.lifecycle.viewModelScope
import app.auth.BillingManager
import app.auth.PeaceSignsApi
import app.callbacks.ActionRunnable
import app.util2.AppHelper
import app.util2.AppLoginRepository
import b1.g_2
import b1.k_2
import com.android.billingclient.api.Purchase
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.ContractModel
import jp.taltevia.peacesigns.models.PlayPurchaseModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class SettlementViewModel
    : ViewModel(){
    val productDetails:D_2<k_2?> = D_2(null);
    val errorShown:D_2<Boolean> = D_2(false);
    val errorMessage:D_2<String> = D_2("");
    val settlementRunning:D_2<Boolean> = D_2(false);
    val planName:D_2<String> = D_2();
    var settlementDone:Boolean = false;

    var contractKey:String? = null;
    val pendingAction: D_2<Any?> = D_2(null);
    var deviceId:String? = null
    var appMessageId:String? = null
    var purchases: List<Purchase>? = null
    var extras:Map<String, Any?>? = null;

    override fun onResume(){
        super.onResume()
        // A settlement is still running: only reset it once it has finished.
        if (settlementRunning.d() == true) {
            // settlementDone is set only once the purchase flow has produced an outcome. Until
            // then a resume caused by the buy dialog itself leaves the running flag alone.
            if (settlementDone) {
                settlementRunning.k(false);
                settlementDone = false;
            }
            // Either way the reload below is skipped while a settlement is marked running.
            return;
        }

        // API.
        val api = PeaceSignsApi

        // Reset ui
        errorShown.k(false);
        isBusy().k(true);

        viewModelScope.launch(Dispatchers.Main, block = ResumeTask(api, this))
    }

    // Runs the refresh work in its own coroutine scope.
    suspend fun refresh(){
        val api = PeaceSignsApi
        coroutineScope(RefreshTask(api, this))
    }

    // 実際の購入フロー.
    suspend fun runSettlement(activity: MyApplication){

        // Check double-tap
        if (settlementRunning.d() == true) {
            //
            // Maybe already have started.
            //
            return;
        }

        // Progress
        isBusy().k(true);

        // Prepare UI
        errorShown.k(false);

        // For activity return-by-purchase.
        settlementRunning.k(true);

        AppHelper.logAnalyticsEventWithCallback(activity, "ps-settlement-step3", null)

        // Zero means no error. Any string resource id set below is shown in finally.
        var errMsg:Int = 0;
        try {
            withContext(Dispatchers.IO, LoadReceiveCoroutine())

            // This also shows the buy dialog.
            val obj = BillingManager.launchPurchaseFlow(activity, productDetails.d()!!, contractKey)
                    as Pair<*, *>
            val result = obj.first as g_2?

            if (result == null) {
                errMsg = R.string.msg_network_error;
            } else if (result.a == 0) { // OK
                val purchases: List<Purchase>? = obj.second as List<Purchase>?
                if (purchases != null && !purchases.isEmpty()) {
                    // Only the first purchase in the list is processed, and the rest are ignored.
                    processPurchase(purchases.get(0));
                } else {
                    errMsg = R.string.msg_network_error;
                }
            } else if (result.a == 7) { // ITEM_ALREADY_OWNED
                errMsg = R.string.msg_already_owned;
            } else {
                errMsg = R.string.msg_network_error;
            }

            // This is set even when an error message was chosen, so the next onResume clears the
            // running flag.
            settlementDone = true;
        } catch (err:Exception) {
            // Let onResume() know.
            settlementRunning.k(false);
            // With both flags cleared, the next onResume runs the full reload instead of waiting
            // for a result.
            settlementDone = false;
        }
        finally {
            if (errMsg > 0) {
                // Show notification.
                errorMessage.k(activity.getResources().getString(errMsg));
                errorShown.k(true);
            }

            // Progress
            isBusy().k(false);
        }
    }

    suspend fun processPurchase(purchase: Purchase){

        val api = PeaceSignsApi;
        val context = MyApplication.appContext;
        // MyApplication.
        val activity = F_2.d() as MyApplication;

        try {
            val model = PlayPurchaseModel();

            val jo = purchase.c;
            // Any other value, including a missing field, is recorded as PURCHASED.
            model.setPurchaseState(if (jo.optInt(
                                "purchaseState",
                                Purchase.PurchaseState.PURCHASED
                            ) != 4 // JSON value of a pending purchase
                    ) Purchase.PurchaseState.PURCHASED else
                Purchase.PurchaseState.PENDING);
            // A missing quantity counts as one, and a missing purchaseTime becomes 0.
            model.setQuantity(jo.optInt("quantity", 1));
            model.setPurchaseTime(jo.optLong("purchaseTime"));
            model.setDeveloperPayload(jo.optString("developerPayload"));

            // An empty orderId is sent as null.
            val orderId: String = jo.optString("orderId");
            // optString gives an empty string for a missing key, so a missing orderId is also sent
            // as null.
            if (TextUtils.isEmpty(orderId)) {
                model.setOrderId(null);
            } else {
                model.setOrderId(orderId);
            }
            model.setPackageName(jo.optString("packageName"));
            model.setPurchaseToken(purchase.a());
            // A missing acknowledged field reads as true here and below, so no acknowledge call is
            // made for such a purchase.
            model.setIsAcknowledged(jo.optBoolean("acknowledged", true));
            model.setIsAutoRenewing(jo.optBoolean("autoRenewing"));

            val ctr = withContext(Dispatchers.IO,
                SmsClickHandler(api, model)) as ContractModel?

            if (ctr == null) {
                // 失敗通知.
                errorMessage.k(activity.getResources().getString(R.string.msg_purchase_gone));
                errorShown.k(true);

                // done.
                settlementDone = true;

                // Hide spinner.
                isBusy().k(false);

                // settlementDone was set above, so onResume can still clear the running flag after
                // this failure.
                return;
            }
            if (!jo.optBoolean("acknowledged", true)) {

                // Acknowledge the purchase if it isn't yet.
                val result =
                    (withContext(Dispatchers.IO,
                        AcknowledgeCoroutine(purchase)) as Boolean)
                if (!result) {
                    // 失敗通知.
                    errorMessage.k(activity.getResources().getString(R.string.msg_billing_check_required));

                    return;
                }
            }

            // Prefer a customer with account type bit 1 or login type 2, else take one from the list.
            val customer:ContractModel.Customer = ctr.customers!!.firstOrNull {
                (it.accountType and 1) > 0 ||
                        it.loginType.toInt() == 2
            } ?: p_2.m(ctr.customers!!) as ContractModel.Customer

            // Analytics event with contract and customer info.
            AppHelper.logAnalyticsEventWithCallback(
                activity,
                "ps-settlement",
                J.d(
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
            isBusy().k(false);

            // The spinner is hidden and settlementDone is set before login starts. The login
            // outcome arrives only through the callbacks passed to it.
            loginWithActivationKey(customer);
        } catch (exx:Exception) {
            // Any failure, including a null customers list hitting the !! above, goes to the
            // current activity's UI thread. Nothing runs if no activity is current.
            activity.currentActivity?.runOnUiThread(ActionRunnable(this, 3, exx));
        } finally {
            // Hide spinner.
            isBusy().k(false);
        }
    }

    suspend fun loginWithActivationKey(ctr:ContractModel.Customer){

        val api = AppLoginRepository
        val request = AppLoginModel()

        request.setAppMessageID(MyApplication.sessionId);
        // Locale.ROOT keeps the upper-casing independent of the device language.
        request.setAppSerialKey(ctr.getActivationKey().toUpperCase(Locale.ROOT));
        request.setDeviceName(android.os.Build.MODEL);
        request.setDeviceUniqueID(MyApplication.deviceId);
        request.setFromStore(true);
        api.login(request, ActivationAnalyticsLambda(this), LoginErrorHandler(this), EmptyCallback)
    }
}
