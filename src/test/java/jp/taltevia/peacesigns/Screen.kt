/*
 * Holds what the main-screen tests share: Screen resets process-wide statics, logs in through
 * PeaceSignsApi, builds and closes MainActivity, runs the looper until backend calls finish, and
 * reads and clicks shown text. MainScreenTest wires these into each test's life: newProcess
 * before, close after, with openMain recording the controller for close. settle is the pacing
 * point: click calls it after every click, so a screen read after a click sees the result of the
 * calls it started. The texts, screen and click helpers skip hidden views and search a showing
 * dialog before the activity.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import app.util2.MessageBus
import com.google.android.material.navigation.NavigationView
import jp.taltevia.peacesigns.models.AppLoginModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * What the tests of the main screens share: a login with a login ID of the stand-in's data (kept as
 * LoginFlow keeps it), the main activity, the texts a screen shows and a finger's click on them.
 */
object Screen {
    /**
     * A getter rather than a stored value, so each read gets the current test's application.
     */
    val app: MyApplication get() = ApplicationProvider.getApplicationContext<Application>() as MyApplication

    /**
     * What a new process starts with (Robolectric keeps the statics of one class loader between tests):
     * no subscriptions on the bus, no token on the API client, none of the app's process-wide values.
     */
    fun newProcess() {
        MessageBus.handlers.clear()
        // Evaluated only so that Backend.server exists before the rest runs.
        Backend.server
        PeaceSignsApi.instance.client.authToken = null
        // Takes whatever ANDROID_ID the settings hold, possibly none.
        MyApplication.deviceId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        MyApplication.messagingToken = null
        MyApplication.securityToken = null
        MyApplication.loginPending = false
        MyApplication.appInForeground = false
    }

    /** A new process on a phone that runs its providers and has its keystore (the login activity's tests). */
    fun newPhone() {
        // Statics are reset before the providers and keystore are installed.
        newProcess()
        Providers.install()
        KeyStoreStandIn.install()
    }

    /** Logs in with the login ID as LoginFlow does (token for the calls, in the secure prefs, the result on the app). */
    fun login(loginId: String): PeaceSignsApi {
        Backend.server
        // Installed before the secure prefs are written below.
        KeyStoreStandIn.install()
        // the phone's device id (Robolectric sets none)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "3f1e2d4c5b6a7988")
        MyApplication.deviceId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        val api = PeaceSignsApi.instance
        // The login call runs on the test's thread and returns the result used below.
        val result = api.login(AppLoginModel().apply { appSerialKey = loginId; deviceUniqueID = MyApplication.deviceId; deviceName = "test" })
        api.client.authToken = result.securityToken
        // Kept under the keys login_info and login_type; !! fails the test if no token came back.
        AppHelper.putSecurePref("login_info", result.securityToken!!)
        AppHelper.putSecurePref("login_type", result.loginType.toString())
        app.loginResult = result
        return api
    }

    /** The main activity, set up and settled. */
    fun openMain(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { settle() }

    /** Ends an activity as Android does, so that its bus keys are given back. */
    fun close(controller: ActivityController<out Activity>?) {
        // An activity already destroyed is left alone, so closing twice never destroys it again.
        controller?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    /**
     * Runs the main looper while the calls to the stand-in come back: at least the given rounds, then on
     * while a call is under way, until ten quiet rounds follow the last one (a loaded machine is slow).
     */
    fun settle(rounds: Int = 30) {
        // OkHttp's dispatcher of the API client, whose running call count tells whether a backend
        // call is still out.
        val calls = PeaceSignsApi.instance.client.httpClient.dispatcher
        var round = 0
        var quiet = 0
        // With rounds = 30 it runs at least 30 rounds, then goes on until 10 rounds in a row see
        // no running call, stopping at 300 rounds whatever happens.
        while (round < rounds || (quiet < 10 && round < 10 * rounds)) {
            // Advances the looper clock by 100 ms and runs what falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A real pause, so the HTTP threads can get their answers back to the looper.
            Thread.sleep(30)
            round++
            quiet = if (calls.runningCallsCount() > 0) 0 else quiet + 1
        }
    }

    /** The phone's GPS has a fresh fix at this position (location and GPS switched on). */
    fun gpsFix(latitude: Double, longitude: Double) {
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setLocationEnabled(true)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Time and elapsed realtime are set to now, so the fix counts as fresh.
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * Shown texts in tree order; an EditText shows as its text in brackets, or its hint when empty
     * (an empty field with hint お名前 gives "[お名前]"), and blank TextViews add nothing. EditText is
     * tested before TextView because every EditText is a TextView.
     */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("[" + (view.text.takeIf { it.isNotEmpty() } ?: view.hint ?: "") + "]")
        view is TextView -> view.text.takeIf { it.isNotBlank() }?.let { listOf(it.toString()) } ?: emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only the latest dialog, and only while it shows.
     */
    fun dialog(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /** The texts shown: the activity's, then those of a dialog over it. */
    fun screen(activity: Activity): List<String> =
        texts(activity.window.decorView) + (dialog()?.let { listOf("--dialog--") + texts(it) } ?: emptyList())

    /** Clicks the shown view with these words (in a dialog first), or its nearest clickable parent, as a finger would. */
    fun click(activity: Activity, words: String, wait: Boolean = true) {
        // Depth-first, first match wins, and a hidden view's subtree is skipped.
        fun search(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == words -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { search(view.getChildAt(it)) }
            else -> null
        }
        fun find() = listOfNotNull(dialog(), activity.window.decorView).firstNotNullOfOrNull { search(it) }
        // (on a loaded machine the screen may still be waiting for a background step to land)
        var view: View? = find() ?: run { settle(); find() } ?: throw AssertionError("nothing shows \"" + words + "\": " + screen(activity))
        // Climbs to the nearest ancestor that has a click listener, since the text itself is often
        // inside a clickable layout.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        if (wait) settle()
    }

    /** Opens a screen of the drawer's menu (its item id), as a finger on the drawer would. */
    fun drawer(main: MainActivity, item: Int) {
        // Acts as a tap on the drawer item with this menu id; settle lets the new screen load.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        settle()
    }
}

/** A test class of the main screen: each test in a new process, its main activity closed after it. */
abstract class MainScreenTest {
    /**
     * Read when JUnit creates the test instance, once per test, so it is that test's application.
     */
    protected val app = Screen.app
    /**
     * Set by openMain and destroyed by close after each test; null if no main activity was opened.
     */
    protected var controller: ActivityController<MainActivity>? = null

    @Before
    fun newProcess() = Screen.newProcess()

    protected fun openMain(intent: Intent? = null): MainActivity = Screen.openMain(intent).also { controller = it }.get()

    /** The main activity, its first-visit dialog closed, on the side menu's screen of this id. */
    protected fun open(screenId: Int): MainActivity {
        val main = openMain()
        // Closes the first-visit dialog only if one shows, so the drawer's screen is what is left.
        if (Screen.dialog() != null) Screen.click(main, "閉じる")
        Screen.drawer(main, screenId)
        return main
    }

    @After
    fun close() = Screen.close(controller)
}
