package app.auth

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import B4.m_2
import M0.F_2
import b1.C_2
import b1.a_2
import b1.k_2
import b1.p_2
import b1.r_2
import com.google.android.gms.internal.play_billing.u0_2
import helpers.ALValueHelper
import jp.taltevia.peacesigns.MyApplication
import kotlin.coroutines.suspendCoroutine

/**
 * Only purchases[0] is read, so an empty list throws IndexOutOfBoundsException before suspending.
 * The coroutine resumes only through the ALValueHelper listener.
 */
internal suspend fun showInAppMessages(purchases: List<k_2>): Any? {
    val instance = BillingManager.instance
    val filter = purchases[0]
    return suspendCoroutine<Any?> { continuation ->
        val context = MyApplication.appContext
        val application = F_2.d() as MyApplication

        val categories = HashSet<Int?>()
        // The category set holds the single ID 2 and is passed on as KEY_CATEGORY_IDS.
        categories.add(2)
        val backParams = m_2(categories)

        val state: a_2 = instance.getBillingClient()
        // Throws NullPointerException when no activity is current.
        val activity = application.currentActivity!!

        var listener = ALValueHelper(10, continuation)
        var errorMessage: String?
        if (!state.c()) {
            errorMessage = "Service disconnected."
            u0_2.f("BillingClient", errorMessage)
        } else if (state.n) {
            // The content view's window token and global visible bounds go into the bundle
            // alongside the library version and category IDs.
            val errorData = activity.findViewById<View>(android.R.id.content)
            val windowToken = errorData.windowToken
            val rect = Rect()
            errorData.getGlobalVisibleRect(rect)
            val opt = Bundle()
            opt.putBinder("KEY_WINDOW_TOKEN", windowToken)
            opt.putInt("KEY_DIMEN_LEFT", rect.left)
            opt.putInt("KEY_DIMEN_TOP", rect.top)
            opt.putInt("KEY_DIMEN_RIGHT", rect.right)
            opt.putInt("KEY_DIMEN_BOTTOM", rect.bottom)
            opt.putString("playBillingLibraryVersion", state.c)
            opt.putIntegerArrayList("KEY_CATEGORY_IDS", backParams.a)
            val handler = state.d
            val callback = r_2(handler, listener)
            val proxy = p_2(
                state,
                opt,
                activity,
                callback
            )
            a_2.g(
                proxy,
                5000L,
                null,
                handler,
                state.j()
            )
        } else {
            errorMessage = "Current client doesn't support showing in-app messages."
            u0_2.f("BillingClient", errorMessage)
        }
        val result = C_2.a

    }
}
