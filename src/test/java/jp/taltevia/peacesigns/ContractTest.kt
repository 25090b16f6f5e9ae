/*
 * Robolectric tests for the contract owner's screens, run with native graphics so views draw real
 * pixels and the QR code can be decoded. Each test starts with newContract: it registers a fresh
 * purchase through PeaceSignsApi, adds one member who logs in and one who is only invited, and
 * then logs the app in as the owner. The test then opens a drawer screen with the inherited open
 * and drives it by labels and content descriptions. shown, rowButton, readQr and openedUrl read
 * the view tree, decode QR pixels with ZXing and consume the next view intent. Results are checked
 * against the Backend server's customer and token state.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.PeaceSignsApi
import app.callsettings.MainViewModel
import app.terms.TermsPageViewModel
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import jp.taltevia.peacesigns.Screen.click
import jp.taltevia.peacesigns.Screen.drawer
import jp.taltevia.peacesigns.Screen.login
import jp.taltevia.peacesigns.Screen.screen
import jp.taltevia.peacesigns.Screen.settle
import jp.taltevia.peacesigns.controls.QrView
import jp.taltevia.peacesigns.models.AppLoginModel
import jp.taltevia.peacesigns.models.PlayPurchaseModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

/**
 * The contract screens (issue 9), each from the main screen as a contract owner sees it: the
 * contract with its members and a member's join QR code, the member actions, the cancel and
 * account-delete screens, the about screen. Each test has a contract of its own at the stand-in
 * (bought as the purchase screen registers one), so that the seed's members stay as other tests
 * expect them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContractTest : MainScreenTest() {
    /** A new contract at the stand-in: its owner (logged in here), a member logged in on her phone, one only invited. */
    private class Contract(val id: Int, val owner: String, val member: Int, val invited: Int, val invitedKey: String)

    private fun newContract(paid: Boolean): Contract {
        /**
         * Read only to touch Backend.server before the API is used; the value is discarded.
         */
        Backend.server
        val api = PeaceSignsApi.instance
        /**
         * Cleared so the registration below goes out without a login token from an earlier call.
         */
        api.client.authToken = null
        /**
         * A random purchase token makes each registration a new contract, and !! fails the test if
         * none comes back.
         */
        val contract = api.registerPurchase(PlayPurchaseModel().apply {
            purchaseToken = UUID.randomUUID().toString()
            // 1 for a paid purchase and 2 for an unpaid one; the contract screen shows the plan
            // row only for the paid kind.
            purchaseState = if (paid) 1 else 2
            purchaseTime = System.currentTimeMillis()
        })!!
        val member = Backend.server.addMember(contract.contractID, "佐藤 花子")
        /**
         * She logs in on her own device id, so the server marks her logged in, which
         * aMemberIsEdited... checks before resetting her.
         */
        api.login(AppLoginModel().apply { appSerialKey = member.get("ActivationKey").asString; deviceUniqueID = "a1b2c3d4e5f60718" })
        /**
         * This member never logs in, so her row shows "未ログイン".
         */
        val invited = Backend.server.addMember(contract.contractID, "佐藤 一郎")
        /**
         * The owner is the contract's first customer; logging in with her key makes the app run as
         * the owner.
         */
        val owner = contract.customers!![0].activationKey
        login(owner)
        return Contract(contract.contractID, owner, member.get("CustomerID").asInt, invited.get("CustomerID").asInt,
            invited.get("ActivationKey").asString)
    }

    /** The main screen with the drawer's screen open (the first visit's dialog closed). */
    private fun shown(view: View): List<View> = when {
        // A view that is not shown drops its whole subtree, since none of its children can be
        // shown either.
        !view.isShown -> emptyList()
        // Depth-first, with each group listed ahead of its children.
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> listOf(view)
    }

    /** Taps the image button with this description in the member row showing these words. */
    private fun rowButton(main: Activity, words: String, description: String) {
        // The row is the first shown view sitting directly in a RecyclerView whose texts include
        // the words; first() throws if no row matches.
        val row = shown(main.window.decorView).first { v ->
            v.parent is androidx.recyclerview.widget.RecyclerView && Screen.texts(v).contains(words)
        }
        shown(row).first { it.contentDescription == description }.performClick()
        settle()
    }

    /** What a phone's camera reads from the QR code on the screen. */
    private fun readQr(main: Activity): String = readQr(shown(main.window.decorView).filterIsInstance<QrView>().single())

    private fun readQr(qr: QrView): String {
        // The view is drawn 80 pixels in from each edge of a white bitmap, leaving a blank margin
        // around the code for the decoder: a 300 by 300 view gives a 460 by 460 bitmap.
        val bitmap = Bitmap.createBitmap(qr.width + 160, qr.height + 160, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.translate(80f, 80f)
        qr.draw(canvas)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // The ARGB pixels become luminance, HybridBinarizer turns them black and white, and decode
        // throws if it finds no QR code.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    /**
     * Takes and removes the next started intent, and returns its URL only when the intent is a
     * view action.
     */
    private fun openedUrl(): String? = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun contractScreenShowsTheMembersAndAMembersJoinQrCode() {
        val contract = newContract(paid = true)
        val main = open(R.id.contractFragment)
        assertEquals("ご契約・家族の招待", main.title)
        val shown = screen(main)
        // containsAll ignores order, so this checks only that each label, name and number appears
        // somewhere on the screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("ご契約番号 ", contract.id.toString(), contract.owner, "佐藤 花子", "未ログイン", "ご契約中のプラン")))
        // the invited member's login code, as a QR code a phone reads
        rowButton(main, "未ログイン", "ログインコードを発行")
        assertTrue(screen(main).contains("メンバーの端末でこの QR コードを読み取ってください"))
        // The QR text is the start link with the invited member's activation key as its inviteid.
        assertEquals("peacesigns://start?inviteid=" + contract.invitedKey, readQr(main))
        click(main, "閉じる")
        assertFalse(screen(main).contains("メンバーの端末でこの QR コードを読み取ってください"))
        // the member logs in with it; a pull on the screen shows her
        PeaceSignsApi.instance.login(AppLoginModel().apply { appSerialKey = contract.invitedKey; deviceUniqueID = "0f1e2d3c4b5a6978" })
        val swipe = shown(main.window.decorView).filterIsInstance<SwipeRefreshLayout>().single()
        // A pull-to-refresh is played by calling the layout's private mListener directly;
        // getDeclaredField throws NoSuchFieldException if SwipeRefreshLayout has no such field.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { it.get(swipe) as SwipeRefreshLayout.OnRefreshListener }.onRefresh()
        settle()
        assertTrue(screen(main).toString(), screen(main).contains("佐藤 一郎"))
        // With both members logged in, no row says "未ログイン" any more.
        assertFalse(screen(main).contains("未ログイン"))
        // the store's subscription pages
        click(main, "契約を管理する")
        assertEquals("https://play.google.com/store/account/subscriptions", openedUrl())
        click(main, "定期購入を管理する")
        assertTrue(openedUrl()!!.startsWith("https://play.google.com/store/account/subscriptions?"))
    }

    @Test
    fun aMemberSeesAMemberNotLoggedInAsNotLoggedIn() {
        val contract = newContract(paid = true)
        // A new member logs in, so this screen is seen by a member rather than the owner, while
        // the invited member still has not logged in.
        login(Backend.server.addMember(contract.id, "佐藤 次郎").get("ActivationKey").asString)
        val main = open(R.id.contractFragment)
        val row = shown(main.window.decorView).first { v ->
            v.parent is androidx.recyclerview.widget.RecyclerView && Screen.texts(v).contains("未ログイン")
        }
        // her name's place and her status both say so
        assertEquals(Screen.texts(row).toString(), 2, Screen.texts(row).count { it == "未ログイン" })
    }

    @Test
    fun aQrCodeNearlyFillingAVersionReadsBackAndOneTooLongForAnyIsNotDrawn() {
        // Builds a QrView with the given mode attribute and lays it out at 300 by 300, so it has a
        // size to draw at.
        fun drawn(text: String, mode: String) = QrView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.mode, mode).build())
            .apply { barCode = text; layout(0, 0, 300, 300) }
        // 35 digits take 4 + 10 + 117 bits, past version 1's 128
        val digits = "12345678901234567890123456789012345"
        assertEquals(digits, readQr(drawn(digits, "1")))
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        drawn("A".repeat(2400), "4").draw(Canvas(bitmap))
        // A new ARGB_8888 bitmap starts transparent, so all-white pixels mean the view painted its
        // background but drew no code.
        assertTrue((0 until 300).all { y -> (0 until 300).all { x -> bitmap.getPixel(x, y) == Color.WHITE } })
    }

    @Test
    fun aMemberIsEditedAndALoggedInMemberIsLoggedOutAndInvitedAgain() {
        // Unpaid (state 2), so the plan row is absent.
        val contract = newContract(paid = false)
        val main = open(R.id.contractFragment)
        assertFalse(screen(main).contains("ご契約中のプラン"))
        // edit the invited member: the invite screen for her, a contact picked, the invitation sent
        rowButton(main, "未ログイン", "編集")
        val nav = main.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.EditUrgentFragment, nav.currentDestination!!.id)
        // MainViewModel.step holds the customer id of the member being edited.
        assertEquals(contract.invited, ViewModelProvider(main)[MainViewModel::class.java].step)
        // Registers SettingsTest.Contacts under the contacts authority, so the picked URI below
        // resolves against it.
        Robolectric.buildContentProvider(SettingsTest.Contacts::class.java).create("com.android.contacts")
        click(main, "連絡先から選ぶ")
        // The picker intent is answered with a data URI that carries the contact's name and phone
        // as query parameters.
        val pick = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/7")
            .buildUpon().appendQueryParameter("name", "佐藤 一郎").appendQueryParameter("phone", "090-1111-2222").build()))
        settle()
        click(main, "次へ")
        // the step's button, not the steps' header of the same words
        shown(main.window.decorView).first { it is android.widget.Button && it.text == "招待を送る" }.performClick()
        settle()
        val invited = Backend.server.customerState(contract.invited)!!
        // Dashes are removed before comparing, so "090-1111-2222" and "09011112222" both match.
        assertEquals("09011112222", invited.get("Phone").asString.replace("-", ""))
        main.onBackPressedDispatcher.onBackPressed()
        settle()
        // the logged-in member: her login ends at the stand-in and a new login code is issued
        assertTrue(Backend.server.customerState(contract.member)!!.get("IsLogined").asBoolean)
        rowButton(main, "佐藤 花子", "招待をやり直す")
        assertTrue(screen(main).toString(), screen(main).contains("このメンバーのログインを解除して、招待をやり直しますか？"))
        click(main, "招待をやり直す")
        val member = Backend.server.customerState(contract.member)!!
        assertFalse(member.get("IsLogined").asBoolean)
        assertNotNull(member.get("InviteLimit"))
        // After the reset no login token at the server maps to her customer id any more.
        assertFalse(Backend.server.state().getAsJsonObject("tokens").entrySet().any { it.value.asInt == contract.member })
        assertEquals(R.id.EditUrgentFragment, nav.currentDestination!!.id)
        // The invite screen opens again, now for her.
        assertEquals(contract.member, ViewModelProvider(main)[MainViewModel::class.java].step)
        // back on the contract, her new login code shows
        main.onBackPressedDispatcher.onBackPressed()
        settle()
        // The activation key is read from the server state after the reset, so this checks the QR
        // code shows her new key.
        assertEquals("peacesigns://start?inviteid=" + member.get("ActivationKey").asString, readQr(main))
    }

    @Test
    fun cancelScreenLinksAndTheAccountDeletionAskedOnceEndsTheLogin() {
        val contract = newContract(paid = false)
        // The unpaid contract is enough here; the cancel screen's text and links are the same
        // either way.
        val main = open(R.id.cancelFragment)
        assertTrue(screen(main).contains("解約の方法はよくある質問をご覧ください。"))
        click(main, "よくある質問")
        assertEquals("https://app.example/faq/", openedUrl())
        drawer(main, R.id.accountDeleteFragment)
        click(main, "定期購入の解約方法")
        assertTrue(openedUrl()!!.startsWith("https://support.google.com/googleplay/answer/7018481"))
        // a second tap while the confirmation shows opens no second one
        click(main, "アカウントを削除する")
        click(main, "アカウントを削除する")
        // After two taps only one dialog is showing.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        click(main, "削除する")
        assertNull(Backend.server.customerState(contract.member))
        assertNull(Backend.server.customerState(contract.invited))
        // Deleting the account removes both members at the server, finishes the activity, clears
        // loginResult and starts StartActivity.
        assertTrue(main.isFinishing)
        assertNull(app.loginResult)
        assertEquals(StartActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutOpensTheManualAndShowsTheTermsFetchedOnceAndThePrivacyPolicy() {
        newContract(paid = false)
        val main = open(R.id.aboutFragment)
        click(main, "使い方マニュアル")
        assertEquals("https://app.example/manual/", openedUrl())
        val terms = ViewModelProvider(main)[TermsPageViewModel::class.java]
        // No terms are held before the terms button is tapped; they are fetched only when the
        // sheet is opened.
        assertNull(terms.termsText)
        click(main, "利用規約")
        assertTrue(screen(main).any { it.startsWith("利用規約") && it.contains("第1条（適用）") })
        click(main, "閉じる")
        assertFalse(screen(main).any { it.contains("第1条（適用）") })
        click(main, "プライバシーポリシー")
        assertTrue(screen(main).any { it.startsWith("プライバシーポリシー") && it.contains("1. 取得する情報") })
    }
}
