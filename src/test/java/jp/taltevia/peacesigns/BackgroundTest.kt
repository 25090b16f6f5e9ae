/*
 * Drives the app's background entry points through Robolectric and checks what they leave behind:
 * navigation, notifications, AlarmManager, started services, preferences and the state recorded by
 * Backend.server. Most tests log in, then feed a push, an alarm, a broadcast or a worker run.
 * After that they call settle or poll, because the app's answers land later. The helpers push,
 * fireAlarm and work imitate system delivery, while receive and receiptWith read receipts out of
 * Backend.server.state(). startedServices drains Robolectric's started-service queue, so calling
 * it once before a step discards older intents and the next call sees only that step's.
 */
package jp.taltevia.peacesigns

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import com.google.gson.JsonObject
import android.content.Intent
import android.location.Location
import android.media.AudioAttributes
import android.net.Uri
import android.os.Looper
import android.os.VibratorManager
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.action.AppUtils
import app.util2.AppHelper
import com.google.firebase.messaging.RemoteMessage
import jp.taltevia.peacesigns.Screen.click
import jp.taltevia.peacesigns.Screen.login
import jp.taltevia.peacesigns.Screen.screen
import jp.taltevia.peacesigns.Screen.settle
import jp.taltevia.peacesigns.services.AlarmReceiver
import jp.taltevia.peacesigns.services.FirebaseService
import jp.taltevia.peacesigns.services.GpsWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * The jobs without a screen (issue 11), each delivered as Android delivers it: pushes to the messaging
 * service, the alarm sound service's commands, the safety-check alarm firing from AlarmManager, the
 * reboot broadcast and the background location worker. A member of the stand-in (1002) is logged in.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest : MainScreenTest() {
    /**
     * Login string handed to Screen.login; the tests look up this member's receipts and record
     * under customer ID 1002.
     */
    private val member = "PSCER6X6PYEFMTB8"
    /**
     * A getter, so each use asks the app for its AlarmManager when called rather than holding one.
     */
    private val alarms get() = app.getSystemService(AlarmManager::class.java)

    @Before
    fun phone() {
        // the phone lets the app set exact alarms (the manifest asks for SCHEDULE_EXACT_ALARM)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // WorkManager as its manifest initializer sets it up (the main screen schedules the location worker)
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    /**
     * Builds and creates a fresh FirebaseService for every message and hands it a RemoteMessage
     * whose data map is exactly the given pairs; settle then lets the app's resulting work finish
     * before the caller asserts.
     */
    private fun push(vararg data: Pair<String, String>) {
        Robolectric.buildService(FirebaseService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(*data)).build())
        settle()
    }

    /** The phone's position: location allowed, GPS on, a fresh fix. */
    private fun at(latitude: Double, longitude: Double) {
        // All three location permissions are granted together, so the fix is readable whichever of
        // them the code checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        Screen.gpsFix(latitude, longitude)
    }

    /**
     * Finds the notify with this NotifyID in the server's whole state, then its receiver entry for
     * customerId; first throws NoSuchElementException when either is absent, so a missing notify
     * fails the test at once.
     */
    private fun receive(notifyId: Long, customerId: Int) =
        Backend.server.state().getAsJsonArray("notifies").map { it.asJsonObject }
            .first { it.get("NotifyID").asLong == notifyId }.getAsJsonArray("Receivers").map { it.asJsonObject }
            .first { it.get("CustomerID").asInt == customerId }

    /** The receipt once it holds [key]: the app posts it off the main thread. */
    private fun receiptWith(key: String, notifyId: Long, customerId: Int): JsonObject {
        // Polls up to 100 times, 100 ms apart (about ten seconds), and the non-local return leaves
        // receiptWith from inside the repeat lambda as soon as the key appears.
        repeat(100) { receive(notifyId, customerId).takeIf { it.has(key) }?.let { return it }; Thread.sleep(100) }
        // After the timeout the receipt comes back without the key, so the caller's assertion
        // fails and prints its text.
        return receive(notifyId, customerId)
    }

    /**
     * Reads the single notification the app posts under tag PeaceSignsNotify and ID 100; a later
     * push replaces it, and null means none is shown.
     */
    private fun notification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification("PeaceSignsNotify", 100)

    /**
     * Pops started-service intents until the queue is empty, so each call both returns and clears
     * them.
     */
    private fun startedServices(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    @Test
    fun pushesWithTheMainScreenInFrontOpenTheirScreensAndTheQuestionIsAcknowledgedWithThePosition() {
        login(member)
        val main = openMain()
        click(main, "閉じる")
        // The main screen stays in front for every push in this test, so pushes navigate instead
        // of notifying.
        push("Action" to "Reply", "ID" to "5002")
        // the reply list opens on that urgent question's answers
        assertEquals(R.id.nav_reply, main.navController.previousBackStackEntry!!.destination.id)
        assertEquals(R.id.nav_notify_answer, main.navController.currentDestination!!.id)
        // The push carried the ID as the string 5002, yet the destination receives it as a Long
        // argument.
        assertEquals(5002L, main.navController.currentBackStackEntry!!.arguments!!.getLong("NotifyID"))
        push("Action" to "Message")
        assertEquals(R.id.nav_messages, main.navController.currentDestination!!.id)
        push("Action" to "Accepted")
        assertEquals(R.id.nav_contacts, main.navController.currentDestination!!.id)
        // The Accepted action reaches the contacts screen with the action name kept as its
        // argument.
        assertEquals("Accepted", main.navController.currentBackStackEntry!!.arguments!!.getString("Action"))
        // the scheduled check: home, the alarm sound, the next alarm set, the receipt with the position
        val check = Backend.server.newCheck(1002)
        // One hour ahead: 3,600,000 ms.
        val next = System.currentTimeMillis() + 3_600_000
        // Drains the services started so far, so the single() below sees only the question's.
        startedServices()
        // The fix is set before the push so that the receipt carries these coordinates.
        at(35.6581, 139.7017)
        push("Action" to "Question", "ID" to check.toString(), "NextAlarm" to next.toString(), "Title" to "安否確認", "Message" to "今日の調子は？")
        assertEquals(R.id.nav_contacts, main.navController.currentDestination!!.id)
        // The NextAlarm value from the push is what AlarmManager's next alarm clock reports, to
        // the millisecond.
        assertEquals(next, alarms.nextAlarmClock.triggerTime)
        assertEquals(SoundService::class.java.name, startedServices().single().component!!.className)
        // (the receipt waits for the phone's current position first)
        var receipt = receiptWith("Latitude", check, 1002)
        assertTrue(receipt.toString(), receipt.has("ReceiveTime"))
        assertEquals(35.6581, receipt.get("Latitude").asDouble, 1e-9)
        // With the main screen in front, the question navigates and rings but posts no
        // notification.
        assertNull(notification())
        // an urgent question while another screen is in front: its notification, and the receipt goes out
        val urgent = Backend.server.newUrgent(1001, "Q01", 1002)
        // RetryActivity is brought up so that another screen is in front while the main screen
        // stays alive.
        val other = Robolectric.buildActivity(RetryActivity::class.java).setup()
        push("Action" to "Urgent", "ID" to urgent.toString(), "Title" to "緊急の質問", "Message" to "連絡をください")
        assertEquals("緊急の質問", notification()!!.extras.getString(Notification.EXTRA_TITLE))
        receipt = receiptWith("ReceiveTime", urgent, 1002)
        assertTrue(receipt.toString(), receipt.has("ReceiveTime"))
        Screen.close(other)
    }

    @Test
    fun pushesInTheBackgroundShowANotificationThatOpensTheStartWithTheirScreenAndTheQuestionRings() {
        login(member)
        push("Action" to "Reply", "ID" to "5002", "Title" to "返信", "Message" to "返信が届きました")
        val reply = notification()!!
        // The channel ID is compared exactly as the app spells it.
        assertEquals("PeaceSignsDefailt", reply.channelId)
        assertEquals("返信", reply.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("返信が届きました", reply.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the Intent wrapped by the PendingIntent, so these are the extras a tap
        // delivers; ID is a Long although the push carried a string.
        val open = shadowOf(reply.contentIntent).savedIntent
        assertEquals(StartActivity::class.java.name, open.component!!.className)
        assertEquals("Reply", open.getStringExtra("Action"))
        assertEquals(5002L, open.getLongExtra("ID", 0))
        push("Action" to "Setting", "Title" to "設定", "Message" to "設定が変わりました")
        assertEquals("設定", notification()!!.extras.getString(Notification.EXTRA_TITLE))
        // it opens its own screen, not the one of the notification it replaced
        assertEquals("Setting", shadowOf(notification()!!.contentIntent).savedIntent.getStringExtra("Action"))
        // the scheduled check: the alarm sound service in the foreground, the receipt at the stand-in
        val check = Backend.server.newCheck(1002)
        startedServices()
        push("Action" to "Question", "ID" to check.toString(), "Title" to "安否確認", "Message" to "今日の調子は？")
        // single() fails if the question started no service or more than one.
        val sound = startedServices().single()
        assertEquals(SoundService::class.java.name, sound.component!!.className)
        assertEquals("Foreground", sound.getStringExtra("Command"))
        // The push fields reach the service unchanged as string extras, ID included.
        assertEquals(listOf("安否確認", "今日の調子は？", "Question", check.toString()),
            listOf("Title", "Message", "Action", "ID").map { sound.getStringExtra(it) })
        // Checked without polling here; the receipt is expected to be recorded by the time push's
        // settle returns.
        assertTrue(receive(check, 1002).has("ReceiveTime"))
    }

    @Test
    fun pushesThatSetTheAlarmSendThePositionOrLogOutAndWhatComesWhenLoggedOut() {
        login(member)
        // Two hours ahead: 7,200,000 ms.
        val time = System.currentTimeMillis() + 7_200_000
        push("Action" to "SetAlarm", "Time" to time.toString())
        assertEquals(time, alarms.nextAlarmClock.triggerTime)
        // The same time is also stored where AppHelper.getNextAlarmTime reads it.
        assertEquals(time, AppHelper.getNextAlarmTime(app))
        at(34.7025, 135.4959)
        push("Action" to "Location")
        // The Location push sends the fix set just before to the server's customer record.
        assertEquals(34.7025, Backend.server.customerState(1002)!!.get("Latitude").asDouble, 1e-9)
        // a message without an Action is left alone
        push("Title" to "?")
        assertNull(notification())
        // logged out by the server with no main screen: the stored login and the alarm go
        push("Action" to "Logout")
        // The four checks show that the login, its stored copy, the saved alarm time (now 0) and
        // the alarm clock are all cleared.
        assertNull(app.loginResult)
        assertNull(AppHelper.getSecurePref("login_info"))
        assertEquals(0L, AppHelper.getNextAlarmTime(app))
        assertNull(alarms.nextAlarmClock)
        // logged out (login type 0), a push only says that it could not be shown
        push("Action" to "Message", "Title" to "メッセージ", "Message" to "こんにちは")
        assertEquals("通知が届きました", notification()!!.extras.getString(Notification.EXTRA_TITLE))
        // a new push token goes to AppsFlyer's uninstall tracking
        Robolectric.buildService(FirebaseService::class.java).create().get().onNewToken("token-for-test-1")
        settle()
        // Every value in that preference file is searched for the token instead of relying on one
        // key.
        val kept = app.getSharedPreferences("appsflyer-data", 0).all
        assertTrue(kept.toString(), kept.values.any { it.toString().contains("token-for-test-1") })
    }

    @Test
    fun theAlarmSoundShowsItsNotificationRingsTheChosenRingtoneWithVibrationAndObeysItsCommands() {
        // Installed before the secure preference below is written.
        KeyStoreStandIn.install()
        val tone = "content://media/internal/audio/media/21"
        AppHelper.putSecurePref("selected_ring_tone", tone)
        AppHelper.saveIntPref(2, app, "selected_alerm_time")
        // Registers the ringtone URI with ShadowMediaPlayer as 30,000 ms long with no preparation
        // delay, so the player can open that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(tone)), ShadowMediaPlayer.MediaInfo(30_000, 0))
        // Each command is an Intent to SoundService that carries its name in the Command extra.
        fun command(name: String) = Intent(app, SoundService::class.java).putExtra("Command", name)
        // Created and started with start ID 1 as the system would; later commands go straight to
        // onStartCommand with rising start IDs.
        val service = Robolectric.buildService(SoundService::class.java,
            command("Foreground").putExtra("Title", "安否確認").putExtra("Message", "今日の調子は？").putExtra("Action", "Question").putExtra("ID", "7"))
            .create().startCommand(0, 1).get()
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals("安否確認", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("停止", shown.actions.single().title)
        assertEquals("Stop", shadowOf(shown.actions.single().actionIntent).savedIntent.getStringExtra("Command"))
        // The ID was passed as the string 7, yet the content intent carries it as a Long.
        assertEquals(7L, shadowOf(shown.contentIntent).savedIntent.getLongExtra("ID", 0))
        // mediaPlayer is non-null while ringing; the Stop command below clears it to null.
        val player = service.mediaPlayer!!
        val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java).defaultVibrator)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        assertTrue(player.isLooping)
        assertEquals(AudioAttributes.USAGE_ALARM, shadowOf(player).audioAttributes.usage)
        assertTrue(vibrator.isVibrating)
        service.onStartCommand(command("Mute"), 0, 2)
        // (the vibration's pause goes through VibratorManager.cancel, which Robolectric does not shadow)
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).state)
        service.onStartCommand(command("Unmute"), 0, 3)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        // a new alarm while this one rings takes its place, the service staying; so does Android's
        // restart of the sticky service, which brings no intent
        service.onStartCommand(Intent(app, SoundService::class.java), 0, 4)
        assertFalse(shadowOf(service).isStoppedBySelf)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mediaPlayer!!).state)
        // A null intent is what Android passes when it restarts a sticky service, and returning
        // START_STICKY again keeps that restart behaviour.
        assertEquals(Service.START_STICKY, (service as Service).onStartCommand(null, 0, 5))
        service.onStartCommand(command("Stop"), 0, 6)
        assertNull(service.mediaPlayer)
        assertFalse(vibrator.isVibrating)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // A Close command on a fresh service stops it straight away, with no Foreground before it.
        val other = Robolectric.buildService(SoundService::class.java, command("Close")).create().startCommand(0, 1).get()
        assertTrue(shadowOf(other).isStoppedBySelf)
    }

    /** Fires the app's alarm as AlarmManager would, then waits for the stand-in's answer to land. */
    private fun fireAlarm() {
        // The !! fails the test if nothing is scheduled, and the assertion checks that the alarm
        // targets the app's AlarmReceiver.
        val alarm = shadowOf(alarms).peekNextScheduledAlarm()!!
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        // ShadowAlarmManager sends the alarm's PendingIntent as AlarmManager would at its trigger
        // time.
        shadowOf(alarms).fireAlarm(alarm)
        settle()
    }

    @Test
    fun theAlarmAsksTheStandInSetsTheSnoozeAndRingsInTheBackground() {
        login(member)
        val check = Backend.server.newCheck(1002)
        // One minute ahead, so this is the next scheduled alarm that fireAlarm picks.
        AppUtils.scheduleAlarm(app, System.currentTimeMillis() + 60_000, true)
        startedServices()
        fireAlarm()
        // After firing, the next alarm clock is the snooze; the window of 240,000 to 360,000 ms
        // allows for the time spent during settle.
        val snooze = alarms.nextAlarmClock.triggerTime - System.currentTimeMillis()
        assertTrue("snooze in " + snooze, snooze in Duration.ofMinutes(4).toMillis()..Duration.ofMinutes(6).toMillis())
        val sound = startedServices().single()
        assertEquals("Foreground", sound.getStringExtra("Command"))
        // Here ID is an Int extra, unlike the push path, where the service receives it as a
        // string.
        assertEquals(check.toInt(), sound.getIntExtra("ID", 0))
        // TryCount 1 shows the alarm asked the server once for this check.
        assertEquals(1, receive(check, 1002).get("TryCount").asInt)
    }

    @Test
    fun theAlarmWithTheMainScreenInFrontRingsAndOpensTheQuestionOfTheCheck() {
        login(member)
        val main = openMain()
        click(main, "閉じる")
        val check = Backend.server.newCheck(1002)
        AppUtils.scheduleAlarm(app, System.currentTimeMillis() + 60_000, true)
        startedServices()
        fireAlarm()
        // The alarm alone moves the main screen to the approve destination.
        assertEquals(R.id.approve, main.navController.currentDestination!!.id)
        assertEquals(SoundService::class.java.name, startedServices().single().component!!.className)
        click(main, "回答する")
        assertTrue(screen(main).toString(), screen(main).containsAll(listOf("今日の調子はいかがですか？", "元気です")))
        // The answer screen is opened on the same check that was created on the server.
        assertEquals(check, main.navController.currentBackStackEntry!!.arguments!!.getLong("NotifyID"))
    }

    @Test
    fun afterARebootTheSavedNextAlarmIsSetAgain() {
        val time = System.currentTimeMillis() + 3_600_000
        // Written to device-protected preferences, which are readable before the user unlocks
        // after boot; commit makes the write finish before the broadcast.
        AppHelper.getDeviceProtectedPrefs(app).edit().putLong("next_alem_time", time).commit()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idles the main looper so the boot receiver runs before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(time, alarms.nextAlarmClock.triggerTime)
        assertEquals(AlarmReceiver::class.java.name,
            shadowOf(shadowOf(alarms).peekNextScheduledAlarm()!!.operation).savedIntent.component!!.className)
    }

    @Test
    fun theLocationWorkerSendsThePositionOnlyWithPermission() {
        login(member)
        // startWork returns a future; the loop idles the main looper in 100 ms steps up to 100
        // times so that work posted there can finish, while the sleep gives other threads time.
        fun work(): ListenableWorker.Result {
            val result = TestListenableWorkerBuilder<GpsWorker>(app).build().startWork()
            repeat(100) { if (!result.isDone) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(30) } }
            return result.get()
        }
        // No location permission has been granted yet, so LocationTime must stay unchanged even
        // though the worker reports success.
        val before = Backend.server.customerState(1002)!!.get("LocationTime")
        assertEquals(ListenableWorker.Result.success(), work())
        assertEquals(before, Backend.server.customerState(1002)!!.get("LocationTime"))
        at(43.0687, 141.3508)
        assertEquals(ListenableWorker.Result.success(), work())
        assertEquals(43.0687, Backend.server.customerState(1002)!!.get("Latitude").asDouble, 1e-9)
    }
}
