package app.auth

import android.text.TextUtils
import android.util.Log
import app.binding.adapter.BindingAdapters
import com.android.billingclient.api.Purchase
import jp.taltevia.peacesigns.MyApplication
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Shared through instance. It receives purchase updates in g() and connection events in a() and
 * b().
 */
class BillingManager : b1.m_2, b1.b_2 {

    companion object {
        val instance = BillingManager()

        suspend fun launchPurchaseFlow(
            application: MyApplication,
            productDetails: b1.k_2,
            offerToken: String?,
        ): Pair<b1.g_2?, List<Purchase>?> {
            return suspendCoroutine { cont ->
                val activity = application.currentActivity!!
                // 購入結果を受け取るコールバックをセット
                val callback = CallbackHandler(0, cont)
                // Only one callback is stored. Starting another flow before the first result
                // arrives replaces it.
                instance.pendingCallback = callback
                var billingResult: b1.g_2? = null
                try {
                    // Without an explicit offerToken, the first offer's token is used. A missing
                    // or empty offer list throws, which is caught below and reported as failure.
                    val token = offerToken ?: productDetails.i?.map { it.b }?.first()
                    val flowParamsBuilder = V0.c_2()
                    val updateParams = b1.d_2()
                    updateParams.a = true
                    flowParamsBuilder.c = updateParams
                    val detailsParamsBuilder = V0.e_2(9)
                    detailsParamsBuilder.e = productDetails
                    val oneTimeOffer = productDetails.a()
                    if (oneTimeOffer != null) {
                        val oneTimeToken = oneTimeOffer.a
                        if (oneTimeToken != null) {
                            detailsParamsBuilder.i_2 = oneTimeToken
                        }
                    }
                    if (TextUtils.isEmpty(token!!)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    // The chosen token replaces any one-time offer token set above.
                    detailsParamsBuilder.i_2 = token
                    if (detailsParamsBuilder.e == null) {
                        throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
                    }
                    flowParamsBuilder.b = ArrayList(listOf(b1.c_2(detailsParamsBuilder)))
                    val flowParams = flowParamsBuilder.a()
                    val result = instance.getBillingClient().d(activity, flowParams)
                    Log.d("Billing purchase", result.b)
                    billingResult = result
                } catch (exception: Exception) {
                    billingResult = null
                }
                val responseCode = billingResult?.a
                // On code 0 the continuation is resumed later through g() and pendingCallback.
                // Resuming here as well would resume it twice, which throws.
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
        BindingAdapters.getContext() as MyApplication

    // 保存用のコールバックハンドラ
    private var pendingCallback: Function2<Any?, Any?, Any?>? = null

    private var billingClient: b1.a_2? = null

    // 購入更新の結果を保存済みのコールバックに渡す
    override fun g(result: b1.g_2, list: List<Purchase>?) {
        try {
            // Cleared in finally, so each stored callback runs at most once even if it throws.
            val callback = pendingCallback
            callback?.invoke(result, list)
        } finally {
            pendingCallback = null
        }
    }

    // BillingClient の切断時の処理
    override fun a() {
        Log.d("Debug", "Disconnected!!")
    }

    // BillingClient の接続完了時の処理
    override fun b(result: b1.g_2) {
        val responseCode = result.a
        val debugMessage: String = result.b
        Log.d("Debug", "Connected")
        Log.d("Debug", "$responseCode  $debugMessage")
    }

    /**
     * BillingClient の接続完了を待ってから PurchaseCheckContinuation を実行する。
     */
    suspend fun loadPurchases(): Any? {
        // Waits for the connection before the purchase check runs.
        connect()
        return coroutineScope(PurchaseCheckContinuation(PeaceSignsApi))
    }

    // Suspending fun を利用して、購入情報の Acknowledge を行う
    suspend fun acknowledgePurchase(purchase: Purchase): Boolean {
        return suspendCoroutine { cont ->
            if (!purchase.c.optBoolean("acknowledged", true)) {
                val token = purchase.a() ?:
                    throw IllegalArgumentException("Purchase token must be set")
                val params = K4.e_2(1)
                params.e = token
                getBillingClient().a(params, o3.c_2(8, cont))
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
        // The connection state is read under the client.a lock.
        synchronized(client.a) {
            int = client.b
        }
        // States 1 and 2 resume at once with that state. Otherwise resumption is left to the
        // listener passed to f().
        if (int == 2 || int == 1) {
            // すでに接続済み、または接続試行中の場合は即再開として処理
            cont.resume(int)
        } else {
            // その他の場合は新たに接続を試行
            getBillingClient().f(V0.e_2(cont, 5, this))
            // 後続でリスナー側で cont.resume() される想定
        }
    }

    // 遅延初期化された BillingClient を取得
    fun getBillingClient(): b1.a_2 {
        // Built on the first call and reused afterwards. The checks below require context,
        // listener and pending-purchase params.
        if (billingClient == null) {
            val pendingParams = K2.e_2(24)
            val builder = D1.k_2(application)
            builder.c = this
            builder.b = pendingParams
            if (application == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }
            if (builder.c == null) {
                throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            }
            if (builder.b == null) {
                throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
            }
            // builder.c was set to this above, so the listener branch is the one taken.
            billingClient = if (builder.c != null) {
                val params = builder.b as K2.e_2
                val listener = builder.c as b1.m_2
                if (builder.a()) {
                    b1.x_2(params, application, listener)
                } else {
                    b1.a_2(params, application, listener)
                }
            } else {
                val params = builder.b as K2.e_2
                if (builder.a()) {
                    b1.x_2(params, application)
                } else {
                    b1.a_2(params, application)
                }
            }
        }
        return billingClient!!
    }
}
