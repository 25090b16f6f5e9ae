/*
 * Drives LoginActivity end to end under Robolectric: each test builds StartActivity from a
 * launcher or link intent, follows it to the LoginActivity it starts, and acts on the screens by
 * finding views by their shown text or hint. Login by ID, invite link, auto-login link, invite SMS
 * and the camera's QR code each end in checks on the next started activity,
 * MyApplication.loginResult and the member's record on Backend.server. startToLogin keeps the
 * latest login screen's controller in loginController. settle must follow every click or
 * broadcast, so that the main looper and the backend calls have finished before anything is
 * asserted.
 */
package jp.taltevia.peacesigns

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.android.gms.vision.CameraSource
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import app.util2.MessageBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlinx.coroutines.runBlocking
import login.RegistrationViewModel
import login.launchSafetyCheck

/**
 * The login activity's jobs from the app's start (issue 5): login with a login ID and its messages,
 * the terms on a first start, the invite link and the auto-login link.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginActivityTest {
    /**
     * The current test's application; the tests cast it to MyApplication to read loginResult.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Null until startToLogin first runs. The QR test uses it to destroy the first login screen
     * before it builds the next.
     */
    private var loginController: org.robolectric.android.controller.ActivityController<LoginActivity>? = null

    @Before
    fun setUp() {
        // Clears the process-wide statics, then creates the Firebase providers and installs the
        // keystore, so that nothing from an earlier test leaks into this one.
        Screen.newPhone()
    }

    @Test
    fun loginWithLoginIdOpensMainActivity() {
        val login = startAgreed()
        (find(login, "ログインID") as EditText).setText("PSCER6X6PYEFMTB8")
        // find matches a hint as well as a text, which is how the empty ID field was found above
        // by "ログインID".
        find(login, "ログイン").performClick()
        settle()
        // nextStartedActivity takes the intent off the app's queue, so each start can be read only
        // once.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        val result = (app as MyApplication).loginResult!!
        // The login is checked on both sides: the app's result, and the member's record on
        // Backend.server, which must carry the device id and push token the process held at login.
        assertEquals(1002, result.userID)
        val member = Backend.server.customerState(1002)!!
        assertTrue(member.get("IsLogined").asBoolean)
        // An absent device id is expected to reach the server as an empty string.
        assertEquals(MyApplication.deviceId ?: "", member.get("DeviceID").asString)
        assertEquals(MyApplication.messagingToken, member.get("AppMessageID").asString)
        // The token is also kept in the secure prefs, under the same key Screen.login writes.
        assertNotNull(AppHelper.getSecurePref("login_info"))
    }

    /**
     * Walks four failures in order on one screen: an empty field, a malformed ID, a well-formed
     * but unknown ID, and a valid ID sent before any push token.
     */
    @Test
    fun loginIdMessages() {
        val login = startAgreed()
        val input = find(login, "ログインID") as EditText
        val button = find(login, "ログイン")
        // With the field empty, the only expectation is the entry message.
        button.performClick()
        settle()
        assertTrue(shows(login, "ログインIDを入力してください。"))
        // A malformed ID and a well-formed unknown one get different messages, which keeps the two
        // checks apart.
        input.setText("PS12345")
        button.performClick()
        settle()
        assertTrue(shows(login, "ログインIDが違います。"))
        input.setText(wellFormedUnknownId())
        button.performClick()
        settle()
        assertTrue(shows(login, "ログインIDが無効です。"))
        // before the push token came: the message, and the buttons stay usable for another try
        MyApplication.messagingToken = null
        input.setText("PSCER6X6PYEFMTB8")
        button.performClick()
        settle()
        assertTrue(shows(login, "ログイン中にエラーが発生しました。モバイルネットワークが混みあっているか、通信圏外の可能性があります。"))
        // The button is enabled again after the failure, no activity was started, and the screen
        // stays open.
        assertTrue(button.isEnabled)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun termsOnFirstStartAreAgreedOnceReadToTheEnd() {
        // A first start: app_initialized is not set, so the launcher intent leads through the
        // terms before the login.
        val login = startToLogin(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        agreeToTerms(login)
        assertTrue(AppHelper.getBooleanPref(app, "app_initialized", false))
        assertTrue(shows(login, "ログイン"))
    }

    /** A new member's invite link opened on a first start, the terms agreed: the login screen and her id. */
    private fun openInvite(name: String): Pair<LoginActivity, Int> {
        // The new member's ActivationKey becomes the link's inviteid, and its CustomerID is what
        // the caller compares the login against.
        val member = Backend.server.addMember(1, name)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("peacesigns://start?inviteid=" + member.get("ActivationKey").asString))
        // setPackage limits the VIEW intent to this app's activities.
        val login = startToLogin(intent.setPackage(app.packageName))
        agreeToTerms(login)
        return login to member.get("CustomerID").asInt
    }

    @Test
    fun inviteLinkLogsInAndOpensTheRegistration() {
        val (login, id) = openInvite("招待 テスト")
        // a first login: the registration of name and check time
        assertTrue(shows(login, "はじめに、お名前と安否確認の時刻を登録してください"))
        // The invite logs in as the new member, not as customer 1002.
        assertEquals(id, (app as MyApplication).loginResult!!.userID)
        val state = Backend.server.customerState(id)!!
        assertTrue(state.get("HasLoggedIn").asBoolean)
        assertTrue(state.get("IsLogined").asBoolean)
        assertEquals(MyApplication.messagingToken, state.get("AppMessageID").asString)
    }

    @Test
    fun firstLoginRegistersTheNameAndOpensMainActivity() {
        // An empty name on the server leaves the registration's name field blank for the test to
        // fill.
        val (login, id) = openInvite("")
        (find(login, "お名前") as EditText).setText("招待 花子")
        find(login, "登録する").performClick()
        settle()
        // no ringtone chosen: the confirmation first
        assertTrue(shows(login, "着信音を選ばずに登録しますか？"))
        find(login, "このまま登録").performClick()
        settle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The typed name reached the server as the member's NickName.
        assertEquals("招待 花子", Backend.server.customerState(id)!!.get("NickName").asString)
    }

    @Test
    fun aMistypedInviteLinkIsRefusedOnce() {
        // An inviteid that gets the invalid-ID message once the terms are agreed.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("peacesigns://start?inviteid=PS3CFU1X9CNUFPE8"))
        val login = startToLogin(intent.setPackage(app.packageName))
        agreeToTerms(login)
        assertTrue(shows(login, "招待メッセージのログインIDが無効です"))
        // Closing the dialog means find and shows search the activity alone from here on.
        Screen.click(login, "OK")
        // to the SMS screen and back: the login screen's new view takes up no invite
        Screen.click(login, "SMSで招待を受ける")
        login.onBackPressedDispatcher.onBackPressed()
        settle()
        // The first argument lists the shown texts, to explain a failure.
        assertTrue(shown(login).toString(), shows(login, "SMSで招待を受ける"))
        assertFalse(shows(login, "招待メッセージのログインIDが無効です"))
    }

    @Test
    fun nameEnteredBeforeTheSafetyCheckAnswersLetsTheRegistrationGo() {
        Screen.login("PSCER6X6PYEFMTB8")
        // The view model is used without any activity, so only launchSafetyCheck and the name feed
        // registrable.
        val model = RegistrationViewModel()
        // An empty observer keeps registrable active; LiveData derived from other LiveData updates
        // only while something observes it.
        model.registrable.observeForever {}
        model.customerName.value = "招待 花子"
        // the server holds a check time, so none need be chosen
        runBlocking { launchSafetyCheck(PeaceSignsApi.instance, model) }
        assertEquals(true, model.registrable.value)
    }

    @Test
    fun autoLoginLinkLogsIn() {
        // Backend.server builds the link for this login ID; the checks below only need it to lead
        // to customer 1002.
        val link = Backend.server.autoLoginLink("PSCER6X6PYEFMTB8", 3)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        val login = startToLogin(intent)
        agreeToTerms(login)
        // With the terms agreed, the link alone logs in and opens MainActivity; no click on the
        // login screen is needed.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1002, (app as MyApplication).loginResult!!.userID)
        val member = Backend.server.customerState(1002)!!
        assertTrue(member.get("IsLogined").asBoolean)
        assertEquals(MyApplication.messagingToken, member.get("AppMessageID").asString)
    }

    @Test
    fun inviteSmsLogsInWithTheKeyItCarries() {
        val member = Backend.server.addMember(1, "招待 SMS")
        val id = member.get("CustomerID").asInt
        val login = startAgreed()
        find(login, "SMSで招待を受ける").performClick()
        settle()
        // The SMS screen waits for the invite message from here on.
        assertTrue(shows(login, "承認をお待ちください"))
        // the retriever's SMS arrives as Play services delivers it, to the receiver registered at run time
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(0))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "PeaceSignsの招待コード: " + member.get("ActivationKey").asString + " (5分間有効)")
        // The broadcast reaches the receiver the login activity registered; settle then runs its
        // handling and the login call.
        app.sendBroadcast(sms)
        settle()
        // logged in: the main activity opens for the first run
        val main = shadowOf(app).nextStartedActivity
        assertEquals(shown(login).toString(), MainActivity::class.java.name, main?.component?.className)
        // IsFirstRun marks the main activity's start after a login by invite SMS.
        assertTrue(main.getBooleanExtra("IsFirstRun", false))
        assertTrue(login.isFinishing)
        assertEquals(id, (app as MyApplication).loginResult!!.userID)
        assertTrue(Backend.server.customerState(id)!!.get("IsLogined").asBoolean)
        // the listening stopped with the result: a second SMS reaches nobody
        assertNull(login.smsReceiver)
    }

    @Test
    fun inviteSmsTimeOutGetsTheCodesMessage() {
        val login = startAgreed()
        find(login, "SMSで招待を受ける").performClick()
        settle()
        // Status code 15 is CommonStatusCodes.TIMEOUT, the status the retriever reports when no
        // SMS came in time.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(15)))
        settle()
        assertTrue(shows(login, "タイムアウトしました。\n招待メッセージは５分以内に受け取るようにしてください。"))
        // The timeout only shows its message; no login result is set.
        assertNull((app as MyApplication).loginResult)
    }

    @Test
    fun qrCodeSeenByTheCameraLogsIn() {
        val login = startAgreed()
        find(login, "QRコードで招待を受ける").performClick()
        settle()
        // the camera permission is asked for; granted, the camera starts on the preview's surface
        val asked = shadowOf(login).lastRequestedPermission
        // The request code must match the one handed back to onRequestPermissionsResult below.
        assertEquals(2189, asked.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric doesn't answer the permission request itself, so the grant is made on the
        // shadow app and the result delivered by hand.
        login.onRequestPermissionsResult(2189, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val holder = shadowOf(login.findViewById<SurfaceView>(R.id.cameraPreview)).fakeSurfaceHolder
        // Calling surfaceCreated on every registered callback gives the preview its surface, after
        // which the camera starts; the callbacks are copied to a list first.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        // The BarcodeFragment sits among the child fragments of the navigation host; single()
        // fails unless exactly one is there.
        val fragment = login.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<jp.taltevia.peacesigns.ui.login.BarcodeFragment>().single()
        // CameraSource keeps its Camera in a private field, read by reflection so that its shadow
        // can be given a frame.
        val camera = CameraSource::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(fragment.cameraSource) as Camera
        // a frame of the contract screen's auto-login QR code
        val link = Backend.server.autoLoginLink("PSCER6X6PYEFMTB8", 3)
        val size = camera.parameters.previewSize
        // The QR matrix is made at the preview's own size, so each bit maps to one pixel.
        val code = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size.width, size.height)
        // A camera preview frame in NV21 has a full-size luma plane and then half as many chroma
        // bytes; for a 640×480 preview that is 307200 + 153600 = 460800 bytes. Chroma at 128 means
        // no colour.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        // Only the luma plane is drawn: a set bit is black (0), any other pixel white (255),
        // indexed row by row as y * width + x.
        for (y in 0 until size.height) for (x in 0 until size.width) frame[y * size.width + x] = if (code[x, y]) 0 else 255.toByte()
        // The shadow passes the frame to the preview callback as if the camera had taken it.
        shadowOf(camera).invokePreviewCallback(frame)
        settle()
        // the code is opened as the link it is: the start runs the auto login
        val start = shadowOf(app).nextStartedActivity
        // The decoded text is opened unchanged as the intent's data, the same link an auto-login
        // link test opens.
        assertEquals(link, start.dataString)
        // the start hands over to a new login screen, which clears the one above it (FLAG_ACTIVITY_CLEAR_TOP)
        loginController!!.pause().stop().destroy()
        // The new start is built from the very intent the barcode screen sent.
        val next = startToLogin(start)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(next.isFinishing)
        // The QR path ends as the link path does: logged in as customer 1002.
        assertEquals(1002, (app as MyApplication).loginResult!!.userID)
    }

    /** The start as the launcher or a link opens it, up to the login activity it hands over to. */
    /** The login screen of a start from the launcher, the terms agreed on an earlier one. */
    private fun startAgreed(): LoginActivity {
        // With app_initialized set, StartActivity skips the terms and hands straight over to the
        // login screen.
        AppHelper.saveBooleanPref(app, "app_initialized", true)
        return startToLogin(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    private fun startToLogin(intent: Intent): LoginActivity {
        // setup runs create, start, post-create, resume and visible; settle then lets its
        // hand-over finish.
        Robolectric.buildActivity(StartActivity::class.java, intent).setup()
        settle()
        val next = shadowOf(app).nextStartedActivity
        // Fails at once unless the start handed over to LoginActivity.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The login screen is built with the intent StartActivity sent, so its link data and
        // extras arrive as they would on a phone.
        loginController = Robolectric.buildActivity(LoginActivity::class.java, next).setup()
        settle()
        return loginController!!.get()
    }

    /** Each page's button works only once its text is scrolled to the end. */
    private fun agreeToTerms(login: Activity) {
        // There are two pages, "次へ" and then "同意して始める", and each button must be disabled before
        // the scroll and enabled after it.
        val next = find(login, "次へ")
        assertFalse(next.isEnabled)
        scrollToEnd(login)
        assertTrue(next.isEnabled)
        next.performClick()
        settle()
        val agree = find(login, "同意して始める")
        assertFalse(agree.isEnabled)
        scrollToEnd(login)
        assertTrue(agree.isEnabled)
        agree.performClick()
        settle()
    }

    private fun scrollToEnd(activity: Activity) {
        // Only the one visible ScrollView of the app's own controls is taken; single fails if
        // there is none or more than one.
        val scroll = all(activity.window.decorView).filterIsInstance<jp.taltevia.peacesigns.controls.ScrollView>().single { it.isShown }
        // Scrolling by the whole content height takes the text to its end, which is what enables
        // the page's button.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        settle()
    }

    /** A login ID of the right form (Helpers.validateChecksum) that the stand-in doesn't know. */
    private fun wellFormedUnknownId(): String {
        // The check character is the alphabet entry at the XOR of the alphabet positions of every
        // character after the prefix, masked to 0–31.
        val alphabet = "NPKXUEVBSHJ0Y912W7ZRM35FTG8C6DA4"
        // The body has 13 Z's after the prefix; an odd number of equal values XORs to that value,
        // so the check character is Z again and the ID is the prefix followed by 14 Z's.
        val body = "PSZZZZZZZZZZZZZ"
        var x = 0
        for (c in body.substring(2)) x = x xor alphabet.indexOf(c)
        return body + alphabet[x and 31]
    }

    /**
     * Forty rounds minimum, each advancing the looper 100 ms, since the login calls and screen
     * changes here take longer than the default 30.
     */
    private fun settle() = Screen.settle(40)

    /**
     * Pre-order list of the view and all its descendants, hidden ones included; callers filter on
     * isShown.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /**
     * A showing dialog's window comes before the activity's, so a dialog's text matches first.
     */
    private fun roots(activity: Activity): List<View> =
        listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)

    /** The shown view whose text or hint is the given words. */
    private fun find(activity: Activity, words: String): View =
        roots(activity).flatMap { all(it) }.firstOrNull {
            // Matches on text or hint, so EditTexts can be found by their hint while empty.
            it.isShown && it is TextView && (it.text.toString() == words || it.hint?.toString() == words)
        } ?: throw AssertionError("nothing shows \"$words\"")

    /**
     * Texts of shown TextViews, dialog first; used in failure messages.
     */
    private fun shown(activity: Activity): List<String> =
        roots(activity).flatMap { all(it) }.filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }

    /**
     * Unlike find, matches only the text, never a hint, and returns false rather than throwing.
     */
    private fun shows(activity: Activity, words: String): Boolean =
        roots(activity).flatMap { all(it) }.any { it.isShown && it is TextView && it.text.toString() == words }
}
