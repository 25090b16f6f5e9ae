package app.auth

import android.text.TextUtils
import com.google.android.gms.internal.play_billing.O_2
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.gms.internal.play_billing.u0_2
import kotlinx.coroutines.CompletableDeferred

class PurchaseQuery(
    private val manager: BillingManager,
    private val queryParams: b1.o_2,
) {
    suspend fun query(): b1.l_2 {
        // BillingManager から BillingClient を取得
        val client = manager.getBillingClient()
        // Every branch below completes the deferred through listener, so await returns for errors
        // as well as for results.
        val deferred = CompletableDeferred<b1.l_2>()
        val listener = o3.c_2(19, false)
        listener.e = deferred
        val productType = queryParams.d
        // A client that is not ready reports an error result without starting the query.
        if (!client.c()) {
            val result = b1.C_2.k
            client.w(2, 9, result)
            listener.k(result, O_2.o)
        } else if (TextUtils.isEmpty(productType)) {
            u0_2.f("BillingClient", "Please provide a valid product type.")
            val result = b1.C_2.f
            client.w(50, 9, result)
            listener.k(result, O_2.o)
        } else {
            // The query runs with a 30000 ms timeout. A null return is treated as failure, and the
            // error is delivered at once.
            if (b1.a_2.g(
                    R1.a_2(client, productType, listener),
                    30000L,
                    q0_2(client, 21, listener),
                    client.t(),
                    client.j()
                )
                == null
            ) {
                val result = client.h()
                client.w(25, 9, result)
                listener.k(result, O_2.o)
            }
        }
        return deferred.await()
    }
}
