/*
 * Robolectric tests of the urgent-question screens of MainActivity, switching between the owner
 * login (customer 1001) and the member login (customer 1002). Tests add questions straight to
 * Backend.server with newUrgent, drive the screens with tap, tab and pull, and check both the
 * shown texts and the notifies the server holds. openMain closes any earlier activity first so one
 * test can change user; pull calls the refresh listener directly, so a page reloads from the
 * server without a drag gesture. Every helper ends with settle() so the next step sees the updated
 * screen.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.notification.UrgentReceiveScreen
import app.notification.UrgentReplyScreen
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import jp.taltevia.peacesigns.Screen.drawer
import jp.taltevia.peacesigns.Screen.login
import jp.taltevia.peacesigns.Screen.screen
import jp.taltevia.peacesigns.Screen.settle
import jp.taltevia.peacesigns.Screen.texts
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import jp.taltevia.peacesigns.services.FirebaseService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The urgent questions (issue 7), each from the main screen as the stand-in's owner (1001) or member
 * (1002) sees it: sending one, the sent and received tabs, a sent one's receivers, the answers of one
 * question, and a member's reply that the owner then sees.
 */
@RunWith(RobolectricTestRunner::class)
class UrgentTest : MainScreenTest() {
    /** The main activity of this login, its first-visit dialog closed. */
    private fun openMain(loginId: String): MainActivity {
        Screen.close(controller)
        login(loginId)
        // the tutorial's thanks dialog shows on the first visit of the test
        return openMain().also { if ("閉じる" in screen(it)) tap(it, "閉じる") }
    }

    /** A finger on the shown text (in a dialog first): the nearest clickable view under it takes it. */
    private fun tap(activity: Activity, words: String, within: View? = null) {
        // Depth-first search of shown views for a TextView whose whole text equals words; hidden
        // subtrees are skipped.
        fun search(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == words -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { search(view.getChildAt(it)) }
            else -> null
        }
        // With within given, only that view is searched; otherwise the open dialog first and then
        // the activity, so text in a dialog wins over the same text behind it.
        var view = (within?.let { listOf(it) } ?: listOfNotNull(Screen.dialog(), activity.window.decorView)).firstNotNullOfOrNull { search(it) }
            ?: throw AssertionError("nothing shows \"" + words + "\": " + screen(activity))
        // Climbs from the text to the first ancestor that is clickable or has a listener; if none
        // is, the climb reaches the window's root, whose parent is not a View, and the cast
        // throws.
        while (!view.isClickable && !view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        settle()
    }

    /**
     * Clicks the tab whose title matches; first() throws if none does.
     */
    private fun tab(main: MainActivity, title: String) {
        val tabs = main.findViewById<TabLayout>(R.id.tabs1)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.view.performClick()
        settle()
    }

    /** The page of the urgent screen's tabs that is of this class. */
    private inline fun <reified T : Fragment> page(main: MainActivity): T =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().first()

    /** A pull down on the screen's list: what the refresh layout does when the pull ends (its listener). */
    private fun pull(root: View) {
        // Depth-first, returns the first SwipeRefreshLayout met, so on a whole window the first
        // refreshable list found is the one pulled.
        fun find(view: View): SwipeRefreshLayout? = view as? SwipeRefreshLayout
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val layout = find(root)!!
        // The listener field is private in SwipeRefreshLayout, so it is read by reflection and
        // onRefresh() called directly; a rename of that field in the library breaks this helper.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    /**
     * Only notifies with a non-null SenderCustomerID count, those sent by a customer.
     */
    private fun urgents(): List<JsonObject> = Backend.server.state().getAsJsonArray("notifies").map { it.asJsonObject }
        .filter { it.has("SenderCustomerID") && !it.get("SenderCustomerID").isJsonNull }

    /**
     * The receiver record of one customer in one question; first() throws if either is missing.
     */
    private fun receive(notifyId: Long, customerId: Int): JsonObject =
        urgents().first { it.get("NotifyID").asLong == notifyId }.getAsJsonArray("Receivers").map { it.asJsonObject }
            .first { it.get("CustomerID").asInt == customerId }

    private fun shows(main: MainActivity, vararg words: String) =
        assertTrue(screen(main).toString(), screen(main).containsAll(words.toList()))

    @Test
    fun ownerSendsAQuestionToTheMembersChosen() {
        val main = openMain(OWNER)
        drawer(main, R.id.urgentFragment)
        val before = urgents().size
        tap(main, "新しい質問を送る")
        tap(main, "連絡をください")
        tap(main, "山田 花子")
        tap(main, "送信する")
        // The confirmation dialog lists the question, its text and the two buttons in this order.
        assertEquals(listOf("連絡をください", "手が空いたら電話をください。", "送信する", "キャンセル"), texts(Screen.dialog()!!))
        tap(main, "送信する")
        shows(main, "連絡をください", "ホームに戻る")
        // Counting before the send lets drop(before) isolate the new question; single() fails if
        // the send made none or two.
        val sent = urgents().drop(before).single()
        assertEquals(1001, sent.get("SenderCustomerID").asInt)
        // 連絡をください is saved as Q02, the code newUrgent uses for it in the tab test below.
        assertEquals("Q02", sent.get("QuestionCD").asString)
        assertEquals(listOf(1002), sent.getAsJsonArray("Receivers").map { it.asJsonObject.get("CustomerID").asInt })
    }

    @Test
    fun theSendPagesShowAgainAfterARotation() {
        drawer(openMain(OWNER), R.id.urgentFragment)
        tap(controller!!.get(), "新しい質問を送る")
        // recreate() destroys and rebuilds the activity as a rotation does; the send page must
        // come back.
        val main = controller!!.recreate().get()
        settle()
        shows(main, "連絡をください")
    }

    @Test
    fun tabsListTheSentAndReceivedQuestionsAndPullRefreshes() {
        val main = openMain(OWNER)
        drawer(main, R.id.urgentFragment)
        shows(main, "送信した質問", "受信した質問", "無事ですか？", "2024/5/2 14:30")
        tab(main, "受信した質問")
        val received = page<UrgentReceiveScreen>(main).requireView()
        // Counted before the new question, so the pull must add exactly one row.
        val count = texts(received).count { it == "連絡をください" }
        // Customer 1002 sends Q02 to the owner, which belongs in the owner's received tab.
        Backend.server.newUrgent(1002, "Q02", 1001)
        pull(received)
        assertEquals(texts(received).toString(), count + 1, texts(received).count { it == "連絡をください" })
        val sentPage = page<UrgentReplyScreen>(main).requireView()
        val sent = texts(sentPage).count { it == "無事ですか？" }
        // The owner sends Q01, shown as 無事ですか？, which belongs in the sent tab.
        Backend.server.newUrgent(1001, "Q01", 1002)
        pull(sentPage)
        assertEquals(texts(sentPage).toString(), sent + 1, texts(sentPage).count { it == "無事ですか？" })
    }

    @Test
    fun detailShowsWhoReceivedAndWhoAnsweredAndRefreshes() {
        // One question to two members, neither answered yet.
        val id = Backend.server.newUrgent(1001, "Q01", 1002, 1003)
        val main = openMain(OWNER)
        drawer(main, R.id.urgentFragment)
        tap(main, "まだ回答はありません")
        shows(main, "無事ですか？", "山田 花子", "山田 一郎")
        assertTrue(screen(main).toString(), "無事です" !in screen(main))
        // the member answers meanwhile
        login(MEMBER).answerNotify(NotifyAnswerModel().apply { notifyID = id; answerCD = "SAFE" })
        // Back to the owner before the pull, so the reload is made as 1001.
        login(OWNER)
        // Pulling the whole window refreshes the first SwipeRefreshLayout in it.
        pull(main.window.decorView)
        shows(main, "山田 花子", "無事です", "山田 一郎")
    }

    @Test
    fun theAnswersOfOneQuestionShowWhenItsReplyIsAsked() {
        val id = Backend.server.newUrgent(1001, "Q01", 1002)
        val main = openMain(MEMBER)
        // A data message with Action Reply and the question's ID, fed to FirebaseService as a push
        // would arrive, must open that question's answer choices on the main activity.
        Robolectric.buildService(FirebaseService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("Action" to "Reply", "ID" to id.toString())).build())
        settle()
        shows(main, "無事ですか？", "無事です", "助けが必要です")
        assertEquals("無事ですか？", main.title)
    }

    @Test
    fun memberRepliesAndTheOwnerSeesTheReply() {
        val id = Backend.server.newUrgent(1001, "Q02", 1002)
        val member = openMain(MEMBER)
        drawer(member, R.id.urgentFragment)
        tab(member, "受信した質問")
        tap(member, "連絡をください", page<UrgentReceiveScreen>(member).requireView())
        tap(member, "すぐ電話します")
        shows(member, "回答を送信しました")
        // すぐ電話します is saved as CALL on the member's receiver record.
        assertEquals("CALL", receive(id, 1002).get("AnswerCD").asString)
        val owner = openMain(OWNER)
        drawer(owner, R.id.urgentFragment)
        // With one of one receivers answered, the owner's sent list shows 1 / 1 人が回答, tapped here
        // to open the answers.
        tap(owner, "1 / 1 人が回答")
        shows(owner, "連絡をください", "山田 花子", "すぐ電話します")
    }

    /**
     * OWNER logs in as customer 1001 and MEMBER as 1002, as the sender and receiver checks above
     * show.
     */
    companion object {
        const val OWNER = "PSFZC4AGU0XUTV42"
        const val MEMBER = "PSCER6X6PYEFMTB8"
    }
}
