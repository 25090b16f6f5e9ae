/*
 * Robolectric tests walk the app's purchase flow from StartActivity through LoginActivity's plan
 * screens. Each one checks three things afterwards: the texts on the screen, what
 * SettlementViewModel recorded and what the Backend server's state holds. Every test starts from
 * Screen.newPhone with BillingClient's test purchases emptied. planConfirmation and planScreen are
 * the shared route into the screens: they launch StartActivity with the launcher intent, build
 * LoginActivity from the intent it started, and tap through by button label. Every controller
 * built on the way is kept in controllers so tearDown can close it.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.billing.SettlementViewModel
import app.util2.AppHelper
import app.util2.MessageBus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.firebase.messaging.RemoteMessage
import jp.taltevia.peacesigns.Screen.click
import jp.taltevia.peacesigns.Screen.screen
import jp.taltevia.peacesigns.Screen.settle
import jp.taltevia.peacesigns.services.FirebaseService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The plan and its purchase (issue 10), from the app's start: the login screen's buy button opens the
 * plan confirmation and the plan screen (BillingFragment). The Play Billing stand-in answers unpaid;
 * only giveTestPurchase here gives it a purchase. Play's payment-issue messages are reached from the
 * main screen after the price-change push.
 */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val app = Screen.app
    /**
     * Activities built by a test go here; tearDown closes them newest first, the reverse of the
     * order they were opened.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /**
     * Set only by planConfirmation, which the purchase test relies on to pause and resume the
     * login screen; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var loginController: ActivityController<LoginActivity>

    /**
     * A getter, not a stored value, so each read takes the id from the server's state as it is at
     * that moment.
     */
    private val productId get() = Backend.server.state().get("playProductId").asString

    @Before
    fun setUp() {
        Screen.newPhone()
        // clearTestPurchases is called on the class, not on an instance, so its purchases outlive
        // a single test; both setUp and tearDown empty them so a purchase given in one test never
        // reaches the next.
        BillingClient.clearTestPurchases()
    }

    @After
    fun tearDown() {
        // Reversed so the login activity is closed before the start activity that launched it.
        controllers.reversed().forEach { Screen.close(it) }
        BillingClient.clearTestPurchases()
    }

    /** A later start (terms agreed before) as the launcher starts it, then the login screen's buy button. */
    private fun planConfirmation(): LoginActivity {
        AppHelper.saveBooleanPref(app, "app_initialized", true)
        // The launcher intent comes from the package manager, so StartActivity receives the same
        // action and categories a tap on the app icon sends; setup() takes it through create,
        // start and resume.
        controllers += Robolectric.buildActivity(StartActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Lets StartActivity's queued work run, so the intent it starts is recorded before the
        // next line reads it.
        settle()
        // nextStartedActivity hands over and removes the intent StartActivity started, so
        // LoginActivity is built with whatever extras that screen passed on.
        loginController = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        controllers += loginController
        settle()
        click(loginController.get(), "新しく申し込む")
        return loginController.get()
    }

    private fun planScreen(): LoginActivity = planConfirmation().also { click(it, "お申し込みへ進む") }

    /**
     * Keyed to the activity's ViewModelStore, so this returns the instance the activity's own code
     * obtained with the same scope, and the test reads the state the screen wrote.
     */
    private fun settlement(activity: LoginActivity) = ViewModelProvider(activity)[SettlementViewModel::class.java]

    private fun string(id: Int) = app.getString(id)

    /**
     * Read fresh from the server's state on every call, so a count taken before a tap can be
     * compared with one taken after it.
     */
    private fun contracts() = Backend.server.state().getAsJsonArray("contracts").map { it.asJsonObject }

    /** Types into the shown dialog's text field. */
    private fun enterInDialog(text: String) {
        // Depth-first, each view before its children: a dialog root holding a layout with a
        // TextView and an EditText gives root, layout, TextView, EditText.
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        // Throws if no dialog is showing (the !!) or if the dialog has no EditText (first()).
        all(Screen.dialog()!!).filterIsInstance<EditText>().first().setText(text)
    }

    @Test
    fun planConfirmationShowsThePlanThenGoesBackOrOn() {
        val login = planConfirmation()
        val startup = Backend.server.state().getAsJsonObject("startup")
        // The shown texts are passed as the failure message, so a failed check prints what the
        // screen held.
        assertTrue(screen(login).toString(), screen(login).containsAll(listOf(startup.get("PlanName").asString, startup.get("TrialMessage").asString)))
        // Back closes the confirmation and returns to the screen with the buy button; the route is
        // then taken again to show it still leads on to the plan screen.
        click(login, "戻る")
        assertTrue(screen(login).toString(), screen(login).contains("新しく申し込む"))
        click(login, "新しく申し込む")
        click(login, "お申し込みへ進む")
        assertTrue(screen(login).toString(), screen(login).contains("申し込む"))
    }

    @Test
    fun planScreenShowsTheStoresPlanAndTheTermsSheet() {
        val login = planScreen()
        val shown = screen(login)
        // the product id the stand-in names, described by Play (the stand-in: ¥500 a month after the trial's first phase)
        assertTrue(shown.toString(), shown.containsAll(listOf(productId, app.getString(R.string.offer_price, "¥500"), "申し込む")))
        click(login, "利用規約")
        assertTrue(screen(login).toString(), screen(login).any { it.contains("第1条（適用）") })
        click(login, "閉じる")
        assertFalse(screen(login).toString(), screen(login).any { it.contains("第1条（適用）") })
        click(login, "プライバシーポリシー")
        assertTrue(screen(login).toString(), screen(login).any { it.contains("1. 取得する情報") })
    }

    @Test
    fun purchaseEndsUnpurchasedWithTheMessageAndBackWaitsForTheSettlement() {
        val login = planScreen()
        val contractsBefore = contracts().size
        click(login, "申し込む")
        // the free trial's offer was asked for; Play (the stand-in) ends the flow unpurchased
        assertEquals("$productId:freetrial", settlement(login).freeTrial)
        assertTrue(screen(login).toString(), screen(login).contains(string(R.string.msg_network_error)))
        // back stays on the plan screen while the settlement is marked running
        login.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(screen(login).toString(), screen(login).contains(string(R.string.msg_network_error)))
        // Play's purchase sheet closing resumes the screen; the settlement is over, back works again
        loginController.pause().resume()
        settle()
        login.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(screen(login).toString(), screen(login).contains("お申し込みへ進む"))
        // no purchase: nothing was registered with the server
        assertEquals(contractsBefore, contracts().size)
    }

    @Test
    fun testsOwnPurchaseIsAcknowledgedRegisteredAndPaid() {
        // The JSON carries the token looked up later and "acknowledged":false, so isAcknowledged
        // can only turn true through the app's own purchase handling.
        val purchase = Purchase(
            """{"orderId":"GPA.3301-0000-0000-00001","packageName":"${app.packageName}","productId":"$productId",""" +
                """"purchaseTime":${System.currentTimeMillis()},"purchaseState":0,"purchaseToken":"billing-test-token-1",""" +
                """"quantity":1,"autoRenewing":true,"acknowledged":false}""", "signature")
        BillingClient.giveTestPurchase(purchase)
        val login = planScreen()
        click(login, "申し込む")
        assertTrue(purchase.isAcknowledged)
        // first() throws if no contract with this token was registered.
        val contract = contracts().first { it.has("PurchaseToken") && it.get("PurchaseToken").asString == "billing-test-token-1" }
        // 1 is the PurchaseState that newContract in ContractTest sends for a paid purchase.
        assertEquals(1, contract.get("PurchaseState").asInt)
        // the app logged in as the new contract's owner, whom the server reports paid
        val result = app.loginResult!!
        // Only bit 0 of the status is checked: a status of 3 gives 3 and 1 = 1, while 2 gives 0
        // and fails.
        assertEquals(1, result.status.toInt() and 1)
        assertTrue(contract.getAsJsonArray("Customers").any { it.asJsonObject.get("CustomerID").asInt == result.userID })
        // After registration the login screen has moved on to the welcome destination.
        assertEquals(R.id.welcomeFragment, login.navController.currentDestination?.id)
    }

    @Test
    fun couponCodeIsRedeemedByTheServer() {
        val login = planScreen()
        click(login, "クーポンコードを使う")
        enterInDialog("NOT-A-CODE")
        click(login, "OK")
        // An unknown code is rejected with the coupon_invalid message.
        assertTrue(screen(login).toString(), screen(login).contains(string(R.string.coupon_invalid)))
        click(login, "OK")
        click(login, "クーポンコードを使う")
        // OK with nothing typed gives the same coupon_invalid message.
        click(login, "OK")
        assertTrue(screen(login).toString(), screen(login).contains(string(R.string.coupon_invalid)))
        click(login, "OK")
        click(login, "クーポンコードを使う")
        // Gson's JsonObject keeps its keys in insertion order, so this is the first coupon the
        // server's state lists.
        enterInDialog(Backend.server.state().getAsJsonObject("coupons").keySet().first())
        click(login, "OK")
        // the server's offer goes to Play's purchase flow, which (the stand-in) ends unpurchased
        assertEquals("$productId:welcome-3months", settlement(login).freeTrial)
        assertTrue(screen(login).toString(), screen(login).contains(string(R.string.msg_network_error)))
    }

    @Test
    fun restoreQueriesThePurchasesAndFindsNoneWhenUnpaid() {
        val login = planScreen()
        click(login, "購入を復元する")
        // With no test purchase given, restore finds nothing and says the purchase is unconfirmed.
        assertTrue(screen(login).toString(), screen(login).contains(string(R.string.msg_purchase_unconfirmed)))
    }

    @Test
    fun priceChangePushLetsPlayShowItsPaymentMessagesOnTheMainScreen() {
        Screen.login("PSFZC4AGU0XUTV42")
        // Emptied so the final check sees only the requests made after the push.
        BillingClient.inAppMessageRequests.clear()
        // The service is created and its onMessageReceived called directly with a data-only
        // message whose Action is PriceChange, without any delivery through Firebase.
        Robolectric.buildService(FirebaseService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("Action" to "PriceChange")).build())
        settle()
        // The push only stores a flag; opening the main screen below reads it, clears it and makes
        // the in-app message request.
        assertTrue(AppHelper.getBooleanPref(app, "price_change_notice", false))
        controllers += Screen.openMain()
        assertFalse(AppHelper.getBooleanPref(app, "price_change_notice", false))
        // TRANSACTIONAL (2): payment declined, grace period
        assertEquals(listOf(listOf(2)), BillingClient.inAppMessageRequests.toList())
    }
}
