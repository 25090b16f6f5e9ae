/*
 * Drives MainActivity's screens as customer 1002 sees them after Screen.login: home with today's
 * status, answering the safety check, the tutorial, the drawer's screens, logout, the first-visit
 * dialogs and the retry after a timeout. MainScreenTest resets the process statics before each
 * test and destroys the controller openMain kept after it. Screens are read through Screen.screen,
 * the activity's texts with a dialog's after a "--dialog--" marker, and acted on through
 * Screen.click, which settles after each click. Results are checked against Backend.server's
 * state, the app's prefs and the next started activity.
 */
package jp.taltevia.peacesigns

import android.os.Looper
import android.view.View
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import com.google.gson.JsonObject
import jp.taltevia.peacesigns.models.AppDeviceLocationModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import jp.taltevia.peacesigns.Screen.click
import jp.taltevia.peacesigns.Screen.drawer
import jp.taltevia.peacesigns.Screen.login
import jp.taltevia.peacesigns.Screen.screen
import jp.taltevia.peacesigns.Screen.settle
import jp.taltevia.peacesigns.Screen.texts
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * The main activity's jobs (issue 6), each from the main screen as a logged-in member of the stand-in
 * sees it: the home with today's status, answering the safety check, the tutorial, the logout. The
 * login itself is done here through PeaceSignsApi (the token kept as LoginFlow keeps it), not through
 * the login screens.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : MainScreenTest() {
    /** The stand-in's latest scheduled check (not an urgent question) for the customer, with its receive. */
    private fun latestCheck(customerId: Int): Pair<JsonObject, JsonObject> =
        Backend.server.state().getAsJsonArray("notifies").map { it.asJsonObject }
            .filter { !it.has("SenderCustomerID") || it.get("SenderCustomerID").isJsonNull }
            .flatMap { n -> n.getAsJsonArray("Receivers").map { n to it.asJsonObject } }
            .filter { it.second.get("CustomerID").asInt == customerId }
            .maxBy { it.first.get("NotifyID").asLong }

    /**
     * Looks up the display name of an answer code in the heartbeat question's Answers; first()
     * throws if the code is missing.
     */
    private fun answerName(answerCD: String): String =
        Backend.server.state().getAsJsonObject("heartbeatQuestion").getAsJsonArray("Answers").map { it.asJsonObject }
            .first { it.get("AnswerCD").asString == answerCD }.get("AnswerName").asString

    /**
     * Home's status text depends on whether the latest check is already answered, so the
     * expectation is taken from Backend.server rather than fixed.
     */
    @Test
    fun homeShowsTodaysStatusFromTheStandIn() {
        login("PSCER6X6PYEFMTB8")
        val main = openMain()
        // the first visit shows the tutorial's thanks dialog over home; closing it leaves home
        click(main, "閉じる")
        val shown = screen(main)
        val receive = latestCheck(1002).second
        if (receive.has("AnswerCD")) {
            assertTrue(shown.toString(), shown.contains(answerName(receive.get("AnswerCD").asString)))
            assertFalse(shown.toString(), shown.contains("安否確認に回答する"))
        } else {
            assertTrue(shown.toString(), shown.containsAll(listOf("未回答", "安否確認に回答する")))
        }
        // Some line of home ends in " 配信", the check's delivery line.
        assertTrue(shown.toString(), shown.any { it.endsWith(" 配信") })
        assertEquals("ホーム", main.title)
    }

    @Test
    fun answeringTheSafetyCheckSendsTheAnswerAndHomeShowsIt() {
        val api = login("PSCER6X6PYEFMTB8")
        // the alarm's time comes: the app asks the stand-in for today's check, which opens it
        val check = api.queryAlarm(AppDeviceLocationModel().apply { deviceUniqueID = MyApplication.deviceId })!!
        val main = openMain()
        click(main, "閉じる")
        assertTrue(screen(main).toString(), screen(main).contains("未回答"))
        click(main, "安否確認に回答する")
        // The check screen leads with its heading and then its answer button.
        assertEquals(listOf("安否確認が届いています", "回答する"), screen(main).take(2))
        assertEquals("安否確認", main.title)
        click(main, "回答する")
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("今日の調子はいかがですか？", "元気です", "具合が悪い")))
        click(main, "元気です")
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("回答をご家族に送りました。", "ホームに戻る")))
        val (notify, receive) = latestCheck(1002)
        // The answer went to the very check queryAlarm returned, and was stored as the code "OK".
        assertEquals(check.notifyID!!.toLong(), notify.get("NotifyID").asLong)
        assertEquals("OK", receive.get("AnswerCD").asString)
        click(main, "ホームに戻る")
        val home = screen(main)
        // Back on home, the status shows the answer's name and no longer "未回答".
        assertTrue(home.toString(), home.contains("元気です"))
        assertFalse(home.toString(), home.contains("未回答"))
    }

    @Test
    fun tutorialGoesThroughItsSixStepsAndIsMarkedShown() {
        login("PSCER6X6PYEFMTB8")
        val main = openMain()
        click(main, "閉じる")
        click(main, "使い方")
        // Each step is identified by the first text the screen shows.
        val steps = mutableListOf(screen(main).first())
        click(main, "次へ")
        steps += screen(main).first()
        click(main, "前へ")
        assertEquals(steps[0], screen(main).first())
        // The first of the five clicks only re-enters step two, already in the list, so it is
        // skipped; the other four add steps three to six.
        repeat(5) {
            click(main, "次へ")
            if (it > 0) steps += screen(main).first()
        }
        assertEquals(6, steps.distinct().size)
        // The last step has no "次へ", only "はじめる".
        assertFalse(screen(main).contains("次へ"))
        // wait = false so the pref is read right after the click, before settle runs anything
        // else; TutorialShown is then 2.
        click(main, "はじめる", wait = false)
        assertEquals(2, AppHelper.getIntPref(app, "TutorialShown"))
        settle()
        assertTrue(screen(main).contains("使い方"))
        assertEquals("ホーム", main.title)
    }

    @Test
    fun backWorksOnTheScreensAfterTheTutorial() {
        login("PSCER6X6PYEFMTB8")
        val main = openMain()
        click(main, "閉じる")
        click(main, "使い方")
        repeat(5) { click(main, "次へ") }
        click(main, "はじめる")
        // Opens the about screen from the drawer after the tutorial; back must return to home.
        drawer(main, R.id.aboutFragment)
        main.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals("ホーム", main.title)
    }

    @Test
    fun theBackgroundImageOfTheDayIsFetchedShownAndKept() {
        login("PSCER6X6PYEFMTB8")
        val main = openMain()
        // the stand-in's image of the day: shown, and its bytes kept for the next start
        assertNotNull(main.findViewById<android.widget.ImageView>(R.id.backImageView).drawable)
        // The path is relative to the directory the tests run in; the kept file must equal the
        // image Backend.server served byte for byte.
        assertArrayEquals(java.io.File("stubs/backend/backimage.png").readBytes(),
            java.io.File(app.filesDir, "PeaceSignBackImageFile").readBytes())
    }

    @Test
    fun logoutEndsTheLoginAtTheStandInAndOpensTheStart() {
        login("PSCER6X6PYEFMTB8")
        // The token is read before logout so it can be looked for among Backend.server's tokens
        // afterwards.
        val token = PeaceSignsApi.instance.client.authToken!!
        val main = openMain()
        click(main, "閉じる")
        // the drawer's contract screen holds the logout
        drawer(main, R.id.contractFragment)
        assertEquals("ご契約・家族の招待", main.title)
        click(main, "ログアウト")
        // Logout finishes the activity, clears the app's result and the secure pref, removes the
        // token on the server and marks the member logged out.
        assertTrue(main.isFinishing)
        assertNull(app.loginResult)
        assertNull(AppHelper.getSecurePref("login_info"))
        val state = Backend.server.state()
        assertFalse(state.getAsJsonObject("tokens").has(token))
        assertFalse(Backend.server.customerState(1002)!!.get("IsLogined").asBoolean)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(StartActivity::class.java.name, next.component!!.className)
        // the start, with no login kept, hands over to the login screen
        Robolectric.buildActivity(StartActivity::class.java, next).setup()
        // Only the main looper is run here to let the start hand over.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun firstVisitDialogsAskAndKeepTheAnswersAndTheGpsWorkerIsScheduled() {
        // WorkManager must be set up for tests before getInstance is called further down.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        login("PSCER6X6PYEFMTB8")
        val main = openMain()
        // (on a loaded machine the thanks dialog may land after the first settle)
        if (Screen.dialog() == null) settle()
        // the thanks dialog: its first button opens the steps' first page, "設定を確認する" closes it
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("--dialog--", "はじめる", "設定を確認する", "閉じる")))
        click(main, "はじめる")
        assertTrue(screen(main).toString(), screen(main).contains("1. 安否確認の時刻に通知が届きます。"))
        assertFalse(screen(main).contains("はじめる"))
        click(main, "設定を確認する")
        // then the pending confirm dialogs, one after the other: the alarm's, then the location's
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("--dialog--", "許可する", "許可しない")))
        // The pref named alarm_confirmhown goes from 0 to 1 once the alarm's dialog is answered.
        assertEquals(0, AppHelper.getIntPref(app, "alarm_confirmhown"))
        click(main, "許可する")
        assertEquals(1, AppHelper.getIntPref(app, "alarm_confirmhown"))
        // A second dialog with the same buttons follows at once, the location's; answering it sets
        // gps_confirmhown.
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("--dialog--", "許可する", "許可しない")))
        click(main, "許可する")
        assertEquals(1, AppHelper.getIntPref(app, "gps_confirmhown"))
        assertFalse(screen(main).contains("--dialog--"))
        // the location permission is asked for; granted, the GPS worker is scheduled
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.toList().contains("android.permission.ACCESS_FINE_LOCATION"))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // IntArray(size) is all zeros, which is PERMISSION_GRANTED, so every requested permission
        // is answered as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // Granting the first request leads to a second one, read here and granted the same way.
        val background = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(*background.requestedPermissions)
        main.onRequestPermissionsResult(background.requestCode, background.requestedPermissions, IntArray(background.requestedPermissions.size))
        // The worker is scheduled as unique work under this name: exactly one entry, waiting to
        // run.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("peacesignBackgroundGpsWorker").get()
        assertEquals(1, work.size)
        assertEquals(WorkInfo.State.ENQUEUED, work[0].state)
    }

    @Test
    fun aCallThatTimesOutOpensTheRetryScreenWhichBringsTheMainScreenBack() {
        login("PSCER6X6PYEFMTB8")
        val main = openMain()
        click(main, "閉じる")
        // the server stops answering in time: every call gets 504 (Gateway Timeout)
        Backend.server.down = true
        try {
            // home reads its status again as it comes back to the front
            controller!!.pause().resume()
            settle()
        } finally {
            // Reset in finally so that later tests get answers even if this one fails.
            Backend.server.down = false
        }
        assertTrue(main.retryStarted)
        val retry = shadowOf(app).nextStartedActivity
        assertEquals(RetryActivity::class.java.name, retry.component!!.className)
        // The retry intent carries which activity to bring back and a screen id, here
        // nav_contacts.
        assertEquals("Main", retry.getStringExtra("Activity"))
        assertEquals(R.id.nav_contacts, retry.getIntExtra("id", 0))
        val retryScreen = Robolectric.buildActivity(RetryActivity::class.java, retry).setup().get()
        assertTrue(texts(retryScreen.window.decorView).contains("再試行"))
        // the server answers again: the retry brings the main screen back
        retryScreen.findViewById<View>(R.id.button_retry).performClick()
        settle()
        assertTrue(retryScreen.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
