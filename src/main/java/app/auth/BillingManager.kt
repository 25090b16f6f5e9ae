/*
 * Wraps the Play Billing client in one shared instance whose client is built lazily, with this
 * object registered as the listener for purchase updates. connect suspends until the client is
 * already connected or connecting, or until a new setup finishes. launchPurchaseFlow stores its
 * continuation in pendingCallback before it starts the billing flow. The purchase result then
 * arrives later through onPurchasesUpdated, which hands it to that callback once and then clears
 * it. Only one purchase can wait at a time, because each new flow replaces the stored callback.
 * acknowledgePurchase and loadPurchases use the same lazily built client.
 */
package app.auth

import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import jp.taltevia.peacesigns.MyApplication
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class BillingManager : PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        /**
         * Created when the companion is first used; its constructor casts
         * MyApplication.appContext, so that context must already be set by then.
         */
        val instance = BillingManager()

        suspend fun launchPurchaseFlow(
            application: MyApplication,
            productDetails: ProductDetails,
            offerToken: String?,
        ): Pair<BillingResult?, List<Purchase>?> {
            // The coroutine resumes either here with (null, null) when the flow cannot start, or
            // later from onPurchasesUpdated through CallbackHandler kind 0 with the result and the
            // purchase list.
            return suspendCoroutine { cont ->
                val activity = application.currentActivity!!
                // 購入結果を受け取るコールバックをセット
                val callback = CallbackHandler(0, cont)
                // Stored before the flow launches because the update listener can fire as soon as
                // the flow ends; any callback left from an earlier call is overwritten.
                instance.pendingCallback = callback
                var billingResult: BillingResult? = null
                try {
                    // Without an explicit token, the first subscription offer's token is used; an
                    // empty offer list makes first() throw and a missing one makes token!! throw,
                    // and the catch below turns both into (null, null).
                    val token = offerToken ?: productDetails.subscriptionOfferDetails?.map { it.offerToken }?.first()
                    val flowParamsBuilder = BillingFlowParams.newBuilder()
                    val detailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    detailsParamsBuilder.setProductDetails(productDetails)
                    if (TextUtils.isEmpty(token!!)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    detailsParamsBuilder.setOfferToken(token)
                    // Each flow carries exactly one product.
                    flowParamsBuilder.setProductDetailsParamsList(ArrayList(listOf(detailsParamsBuilder.build())))
                    val flowParams = flowParamsBuilder.build()
                    val result = instance.getBillingClient().launchBillingFlow(activity, flowParams)
                    Log.d("Billing purchase", result.debugMessage)
                    billingResult = result
                } catch (exception: Exception) {
                    // Any failure while building or launching the flow is handled like a non-OK
                    // response.
                    billingResult = null
                }
                val responseCode = billingResult?.responseCode
                // Code 0 is BillingResponseCode.OK; the continuation is left pending for
                // onPurchasesUpdated.
                if (responseCode == 0) {
                    // 成功時の結果は購入更新リスナー経由でコールバックに渡される
                } else {
                    cont.resume(Pair(null, null))
                }
            }
        }
    }

    // アプリケーション
    private val application: MyApplication =
        MyApplication.appContext as MyApplication

    // 保存用のコールバックハンドラ
    var pendingCallback: Function2<Any?, Any?, Any?>? = null

    /**
     * Set by getBillingClient on first use and reused afterwards.
     */
    var client: BillingClient? = null

    // 購入更新の結果を保存済みのコールバックに渡す
    override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        // The finally clears the slot even if the callback throws, so each stored callback runs at
        // most once; an update that arrives with no callback pending is dropped.
        try {
            val callback = pendingCallback
            callback?.invoke(result, list)
        } finally {
            pendingCallback = null
        }
    }

    // BillingClient の切断時の処理
    override fun onBillingServiceDisconnected() {
        // Only logs; no reconnect is attempted here, and connect() starts a new connection
        // whenever the state is neither connected nor connecting.
        Log.d("Debug", "Disconnected!!")
    }

    // BillingClient の接続完了時の処理
    override fun onBillingSetupFinished(result: BillingResult) {
        val responseCode = result.responseCode
        val debugMessage: String = result.debugMessage
        Log.d("Debug", "Connected")
        Log.d("Debug", "$responseCode  $debugMessage")
    }

    /**
     * BillingClient の接続完了を待ってから PurchaseCheckContinuation を実行する。
     */
    suspend fun loadPurchases(): Any? {
        // The code returned by connect is not inspected, so checkPurchases runs whatever the setup
        // outcome.
        connect()
        return coroutineScope { checkPurchases(PeaceSignsApi.instance) }
    }

    // Suspending fun を利用して、購入情報の Acknowledge を行う
    suspend fun acknowledgePurchase(purchase: Purchase): Boolean {
        // Resumes true only for an unacknowledged purchase whose acknowledge call returns code 0;
        // an already acknowledged purchase yields false, the same as a failed call.
        return suspendCoroutine { cont ->
            if (!purchase.isAcknowledged) {
                val token = purchase.purchaseToken ?:
                    throw IllegalArgumentException("Purchase token must be set")
                val params = AcknowledgePurchaseParams.newBuilder()
                params.setPurchaseToken(token)
                getBillingClient().acknowledgePurchase(params.build(), AcknowledgePurchaseResponseListener { cont.resume(it.responseCode == 0) })
            } else {
                cont.resume(false)
            }
        }
    }

    // Suspending fun を利用して BillingClient の接続状態の確認 ＆ 接続試行を行う
    suspend fun connect(): Int = suspendCancellableCoroutine { cont ->
        if (cont.isCancelled) {
            cont.resume(0)
        }
        val client = getBillingClient()
        // ロックして接続状態を取得
        val int: Int
        // The state is read under a lock on the client object.
        synchronized(client) {
            int = client.connectionState
        }
        // In BillingClient.ConnectionState, 2 is CONNECTED and 1 is CONNECTING. The caller gets
        // that state back rather than a response code: an existing connection returns 2, while a
        // fresh setup returns its response code, such as 0 for OK.
        if (int == 2 || int == 1) {
            // すでに接続済み、または接続試行中の場合は即再開として処理
            cont.resume(int)
        } else {
            // その他の場合は新たに接続を試行
            getBillingClient().startConnection(object : BillingClientStateListener {
                // Forwards to this class's logging handler and then resumes with the setup
                // response code.
                override fun onBillingSetupFinished(result: BillingResult) { this@BillingManager.onBillingSetupFinished(result); cont.resume(result.responseCode) }
                // A disconnect only logs; the coroutine is resumed only through
                // onBillingSetupFinished.
                override fun onBillingServiceDisconnected() = this@BillingManager.onBillingServiceDisconnected()
            })
            // 後続でリスナー側で cont.resume() される想定
        }
    }

    // 遅延初期化された BillingClient を取得
    fun getBillingClient(): BillingClient {
        if (client == null) {
            // Pending purchases are enabled for one-time products.
            val pendingParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            val builder = BillingClient.newBuilder(application)
            // This object receives every purchase update and routes it to pendingCallback.
            builder.setListener(this)
            builder.enablePendingPurchases(pendingParams)
            if (application == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }
            client = builder.build()
        }
        return client!!
    }
}
