package app.auth

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import jp.taltevia.peacesigns.MyApplication
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Only purchases[0] is read, so an empty list throws IndexOutOfBoundsException before suspending.
 * The coroutine resumes through the InAppMessageResponseListener, or with null when the client is
 * not ready.
 */
internal suspend fun showInAppMessages(purchases: List<ProductDetails>): Any? {
    val instance = BillingManager.instance
    val filter = purchases[0]
    return suspendCoroutine<Any?> { continuation ->
        val context = MyApplication.appContext
        val application = MyApplication.appContext as MyApplication

        val categories = HashSet<Int?>()
        // The category set holds the single ID 2 (TRANSACTIONAL).
        categories.add(2)
        val backParams = InAppMessageParams.newBuilder().addInAppMessageCategoryToShow(2).build()

        val state: BillingClient = instance.getBillingClient()
        // Throws NullPointerException when no activity is current.
        val activity = application.currentActivity!!

        var listener = InAppMessageResponseListener { continuation.resume(it) }
        var errorMessage: String?
        if (!state.isReady) {
            errorMessage = "Service disconnected."
            Log.w("BillingClient", errorMessage)
            continuation.resume(null)
        } else {
            state.showInAppMessages(activity, backParams, listener)
        }

    }
}
