/*
 * Robolectric tests that drive the settings, alarm, invite, messages and observer-map screens of
 * MainActivity through their visible views, the way a finger would. Each test logs in with
 * Screen.login, opens a screen with open or openMain, acts on shown views through the private
 * helpers, and calls settle() after every action so posted work and dialogs finish before the next
 * step. Results are then read back from Backend.server's state, from AppHelper preferences or from
 * the intents the shadows recorded. The media and contacts providers are registered before login
 * so the app's queries see fixed rows.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppHelper
import com.google.android.gms.maps.GoogleMap
import jp.taltevia.peacesigns.Screen.click
import jp.taltevia.peacesigns.Screen.drawer
import jp.taltevia.peacesigns.Screen.login
import jp.taltevia.peacesigns.Screen.screen
import jp.taltevia.peacesigns.Screen.settle
import jp.taltevia.peacesigns.controls.DatePicker
import jp.taltevia.peacesigns.controls.TimePicker
import jp.taltevia.peacesigns.ui.observer.ObserverFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/**
 * The settings jobs (issue 8), each from the main screen of a logged-in user of the stand-in: the
 * schedule, the alarm, the messages and the map on its second contract (佐藤: owner 2001 watching
 * member 2002), so that what they save touches no other test's data; the invite on the first.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : MainScreenTest() {
    /**
     * Pre-order walk of the shown views: a view that isn't shown drops out with its whole subtree,
     * and a group comes before its children, so the first match of shown<T>() is the earliest in
     * layout order.
     */
    private fun all(root: View): List<View> = when {
        !root.isShown -> emptyList()
        root is ViewGroup -> listOf(root) + (0 until root.childCount).flatMap { all(root.getChildAt(it)) }
        else -> listOf(root)
    }

    /**
     * filterIsInstance matches subclasses as well as T itself; the platform pickers are written
     * with full names to keep them apart from the app's controls.DatePicker and TimePicker.
     */
    private inline fun <reified T : View> shown(root: View): List<T> = all(root).filterIsInstance<T>()

    /**
     * The window of the dialog shown last; throws a NullPointerException when no dialog has been
     * shown in this test.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    /** A finger on a picker control (it opens its dialog on the touch). */
    private fun touch(view: View) {
        // Only an ACTION_DOWN at (1, 1) is sent, with no ACTION_UP; settle() lets the dialog
        // appear before the caller looks for it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        settle()
    }

    /** A finger on an item of the list in the dialog shown. */
    private fun choose(item: String) {
        // single() fails if the dialog holds no list or more than one.
        val list = shown<android.widget.ListView>(dialogRoot()).single()
        // Matches on the adapter item's toString(), so the caller passes exactly the text the list
        // shows; no match throws NoSuchElementException.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        // getChildAt counts only laid-out rows, so the adapter position is shifted by the first
        // visible one: position 3 with row 1 first visible is child 2.
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, list.adapter.getItemId(position))
        settle()
    }

    private fun button(activity: Activity, text: String): Button =
        shown<Button>(activity.window.decorView).first { it.text.toString() == text }

    private fun saveFromMenu(main: MainActivity) {
        // Fires the options item R.id.menuSave as if chosen from the action bar, then lets the
        // save finish.
        shadowOf(main).clickMenuItem(R.id.menuSave)
        settle()
    }

    @Test
    fun checkScheduleIsLoadedChangedWithThePickersSavedAndLoadedAgain() {
        login("PSKVPFCNWFK0U4X4")
        val main = open(R.id.settingFragment)
        assertEquals("安否確認の時刻", main.title)
        // the stand-in's schedule: one check a day at 9:00
        val single = shown<TimePicker>(main.window.decorView).single()
        assertEquals(LocalTime.of(9, 0), single.getSelectedTime())
        touch(single)
        // The app's picker opens the platform TimePicker dialog; setting hour and minute there and
        // pressing OK is what moves the control to 7:30.
        shown<android.widget.TimePicker>(dialogRoot()).single().apply { hour = 7; minute = 30 }
        click(main, "OK")
        // rest days: a period, from and to picked with the date pickers
        shown<android.widget.Switch>(main.window.decorView).first { it.text == "確認を休む日を設定する" }.performClick()
        settle()
        click(main, "期間で指定")
        val dates = shown<DatePicker>(main.window.decorView)
        assertEquals(2, dates.size)
        touch(dates[0])
        // updateDate takes a zero-based month, so (2030, 0, 10) is 10 January 2030, the 2030-01-10
        // checked after saving.
        shown<android.widget.DatePicker>(dialogRoot()).single().updateDate(2030, 0, 10)
        click(main, "OK")
        touch(dates[1])
        shown<android.widget.DatePicker>(dialogRoot()).single().updateDate(2030, 0, 12)
        click(main, "OK")
        saveFromMenu(main)
        // The saved config is read from the server's record of customer 2002, the member of this
        // login's contract.
        val saved = Backend.server.customerState(2002)!!.getAsJsonObject("CallConfig")
        assertEquals("07:30:00", saved.get("CallTime").asString)
        // Choosing 期間で指定 is expected to save IgnoreType 2.
        assertEquals(2, saved.get("IgnoreType").asInt)
        // startsWith accepts any time part the server keeps after the date.
        assertTrue(saved.toString(), saved.get("IgnoreStartDate").asString.startsWith("2030-01-10"))
        assertTrue(saved.toString(), saved.get("IgnoreEndDate").asString.startsWith("2030-01-12"))
        // a new main screen loads the schedule again from the stand-in
        Screen.close(controller)
        val again = openMain()
        drawer(again, R.id.settingFragment)
        assertEquals(LocalTime.of(7, 30), shown<TimePicker>(again.window.decorView).single().getSelectedTime())
        // The two date pickers come back in from, to order with the saved period.
        assertEquals(listOf(LocalDate.of(2030, 1, 10), LocalDate.of(2030, 1, 12)),
            shown<DatePicker>(again.window.decorView).map { it.selectedDate })
    }

    /** The phone's alarm sounds, as its media provider lists them. */
    class AlarmSounds : QueryOnlyProvider() {
        /**
         * Answers every query with the columns asked for, or _id, title and title_key when
         * projection is null; selection, args and sort are ignored.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf("_id", "title", "title_key")
            val cursor = MatrixCursor(columns)
            // Only URIs containing internal get rows; any other URI gets an empty cursor with the
            // same columns.
            if (uri.toString().contains("internal")) {
                for ((id, title) in listOf(11L to "Alarm Bell", 12L to "Morning Birds")) {
                    // Per cell: _id gives the row's id, a column written as a quoted literal gives
                    // its text without quotes ("x" gives x), and every other column gives the
                    // title, so under the default projection id 12 becomes (12, Morning Birds,
                    // Morning Birds).
                    cursor.addRow(columns.map { c ->
                        when {
                            c == "_id" -> id
                            c.startsWith("\"") -> c.trim('"')
                            else -> title
                        }
                    })
                }
            }
            return cursor
        }
    }

    @Test
    fun alarmRingtoneAndLengthAreSavedFromTheMenuAndTheAlarmUsesThem() {
        // Registered under the authority media before login, so the ringtone list the app queries
        // shows these two tones.
        Robolectric.buildContentProvider(AlarmSounds::class.java).create("media")
        login("PSKVPFCNWFK0U4X4")
        val main = open(R.id.configFragment)
        assertEquals("アラームの設定", main.title)
        // the member's profile, read from the stand-in
        assertTrue(screen(main).toString(), screen(main).contains("[佐藤 梅]"))
        click(main, "着信音を選択してください")
        choose("Morning Birds")
        click(main, "OK")
        // the alarm length: one minute until another is chosen
        click(main, "1分")
        choose("5分")
        click(main, "OK")
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("Morning Birds", "5分")))
        saveFromMenu(main)
        val ringtone = AppHelper.getSecurePref("selected_ring_tone")!!
        // 12 is the _id AlarmSounds gave Morning Birds, so the saved ringtone is that row's
        // internal audio URI.
        assertEquals("content://media/internal/audio/media/12", ringtone)
        // The length is kept as whole minutes: choosing 5分 stores 5.
        assertEquals(5, AppHelper.getIntPrefCompat(1, app, "selected_alerm_time"))
        // the alarm: with a length kept, the app starts the sound service that rings the kept sound
        app.startSoundServiceIfAlarmSet()
        // Only the next started service is checked, and it must be SoundService.
        assertEquals(SoundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun previewOfAToneThePlayerCannotOpenLeavesTheScreenAsItIs() {
        Robolectric.buildContentProvider(AlarmSounds::class.java).create("media")
        login("PSKVPFCNWFK0U4X4")
        val main = open(R.id.configFragment)
        click(main, "着信音を選択してください")
        choose("Morning Birds")
        click(main, "OK")
        // no sound file is behind the tone here: the player cannot open it
        click(main, "試聴")
        // The tone and the 試聴 button must still show after the player fails to open the tone.
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("Morning Birds", "試聴")))
    }

    /** The phone's contacts, as the contact picker hands one back. */
    class Contacts : QueryOnlyProvider() {
        /**
         * Ignores projection and selection and returns one row whose display_name and data1 are
         * the name and phone query parameters of the URI, so whatever pickContact puts into the
         * picked URI comes back as the contact.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("display_name", "data1")).apply { addRow(arrayOf(uri.getQueryParameter("name"), uri.getQueryParameter("phone"))) }
    }

    private fun pickContact(main: MainActivity, name: String, phone: String) {
        click(main, "連絡先から選ぶ")
        // The app must have started ACTION_PICK for a result; nextStartedActivityForResult takes
        // it off the shadow's queue.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picked = Uri.parse("content://com.android.contacts/data/1").buildUpon()
            .appendQueryParameter("name", name).appendQueryParameter("phone", phone).build()
        // Delivers RESULT_OK with the built URI to the activity as the contact picker would; the
        // app then queries that URI through Contacts.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        settle()
    }

    @Test
    fun aMemberIsInvitedByPhoneAndTheInviteGoesOutBySms() {
        // Registered under com.android.contacts, the authority of the URI pickContact builds.
        Robolectric.buildContentProvider(Contacts::class.java).create("com.android.contacts")
        login("PSFZC4AGU0XUTV42")
        val main = open(R.id.contractFragment)
        // a member not logged in yet: the edit button of its row opens the invite
        shown<ImageButton>(main.window.decorView).first { it.contentDescription == "編集" }.performClick()
        settle()
        assertTrue(screen(main).toString(), screen(main).contains("招待する人を連絡先から選んでください"))
        // a contact without a phone number can't be sent to
        pickContact(main, "佐藤 次郎", "")
        assertFalse(button(main, "次へ").isEnabled)
        // A second pick replaces the first, now with a number, and must enable 次へ.
        pickContact(main, "佐藤 次郎", "090-1111-2222")
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("佐藤 次郎", "090-1111-2222")))
        button(main, "次へ").performClick()
        settle()
        button(main, "招待を送る").performClick()
        settle()
        // The invited customer is found in the first contract by phone; single() fails if none or
        // two customers carry that number.
        val invited = Backend.server.state().getAsJsonArray("contracts")[0].asJsonObject.getAsJsonArray("Customers")
            .map { it.asJsonObject }.single { it.has("Phone") && it.get("Phone").asString == "090-1111-2222" }
        assertEquals("090-1111-2222", invited.get("Phone").asString)
        val sms = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:090-1111-2222", sms.dataString)
        // The SMS body must hold the ActivationKey the server gave the new customer.
        assertTrue(sms.getStringExtra("sms_body")!!.contains(invited.get("ActivationKey").asString))
        button(main, "完了").performClick()
        settle()
        assertEquals("ホーム", main.title)
    }

    @Test
    fun messagesOfTheStandInAreShownAndMoreAreLoadedAtTheEndOfTheList() {
        login("PSAGFD1XYX6BV9N4")
        val main = openMain()
        drawer(main, R.id.nav_messages)
        assertEquals("メッセージ", main.title)
        val list = main.findViewById<RecyclerView>(R.id.rvMessages)
        // The first page holds 20 messages, listed from お知らせ 25 downward.
        assertEquals(20, list.adapter!!.itemCount)
        assertTrue(screen(main).toString(), screen(main).contains("お知らせ 25"))
        // Scrolling to row 19, the last of the first page, makes the list load the rest: 20 + 5 =
        // 25 items.
        list.scrollToPosition(19)
        settle()
        assertEquals(25, list.adapter!!.itemCount)
        list.scrollToPosition(24)
        settle()
        assertTrue(screen(main).toString(), screen(main).contains("お知らせ 1"))
    }

    @Test
    fun theWatcherSeesTheMembersLastLocationOnTheMap() {
        login("PSAGFD1XYX6BV9N4")
        // the owner's first login (as the login hands it on), watching one member, opens the observer screen
        val main = openMain(Intent(app, MainActivity::class.java).putExtra("IsFirstRun", true))
        // The ObserverFragment is a child of the navigation host's primary fragment; single()
        // fails if the observer page did not open.
        val observer = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<ObserverFragment>().single()
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("元気です", "5/2 8:55取得")))
        // only the unanswered check, with the member's last location, has a map button
        shown<ImageButton>(observer.requireView()).single().performClick()
        settle()
        assertTrue(main.findViewById<View>(R.id.map_panel).isShown)
        var map: GoogleMap? = null
        // mapPointCache is a static field of ObserverFragment; the map arrives through an async
        // callback, so it stays null until settle() runs it.
        ObserverFragment.mapPointCache!!.getMapAsync { map = it }
        settle()
        val marker = map!!.getMarkers().single()
        assertEquals(listOf(35.681236, 139.767125), listOf(marker.position.latitude, marker.position.longitude))
        // The camera is centred on the same point as the marker.
        assertEquals(listOf(35.681236, 139.767125), map!!.cameraPosition.target.let { listOf(it.latitude, it.longitude) })
        // The fragment keeps the marker it added, the same object the map lists.
        assertEquals(marker, observer.mapMarker)
    }
}
