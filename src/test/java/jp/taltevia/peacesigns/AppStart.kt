/*
 * Drives the whole app inside one Robolectric test, as a person and the phone would. start()
 * prepares what the app expects of the device, picks the first intent from the start property and
 * hands it to follow(), which builds each activity the app starts and returns the one in front.
 * Each step from the steps property then acts on that screen; afterwards the main looper is
 * settled, the screen printed, started services run and new activities followed. controllers,
 * posted and tapped carry state across steps, so home, CLEAR_TOP and notification taps reach
 * screens and notifications from earlier steps.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app as the phone would, under Robolectric (README: "Start the app"): the backend stand-in
 * running, the launcher activity launched by its intent (or a deep link, or a push message delivered to
 * the messaging service), each activity the app hands over to launched in turn; prints the visible texts
 * of each screen and saves a PNG of it under target/start/.
 * -Dstart=<uri> opens a link; -Dstart=Key=Value&Key=Value delivers a push with that data (so does the step
 * `push Key=Value&Key=Value`, to the app as it runs).
 * -Dsteps='enter <hint or text>=<value>; click <text>; scroll; back' then acts on the screen shown, as a
 * person would (a click lands on the nearest clickable view and does nothing on a disabled one; scroll
 * reads the shown scrolling views to their end), printing the screen after each step. What the phone
 * does around the app: `drawer <title>` opens a screen of the side menu; `grant` (the person allows the permissions last asked for), `sms <text>` (the SMS
 * retriever delivers a received SMS), `camera <text>` (the camera sees a QR code of the text), `contact <name>=<phone>`
 * (the contact picker hands one back); `pick 7:30` or `pick 2030-01-10` sets the dialog's time or date picker and
 * `menu <title>` takes the action bar's item; `home` (the phone's home button: the app goes to the background),
 * `alarm` (the next alarm set goes off), `reboot`, `notification` (a finger
 * on the newest notification), `location 34.7025,135.4959` (the phone is there: its GPS has that fix), `work`
 * (the time comes for the next background work the app gave WorkManager, which runs it), `server down` / `server up`
 * (the stand-in answers every call 504, then normally again); `customer <id>` prints the stand-in's record of that
 * customer. `enter =<value>` types into the dialog's empty field that has no hint.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
class AppStart {
    /**
     * The application under test; the intents, services and system-service shadows below all go
     * through it.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Counts saved screenshots, numbering the PNG files in the order the screens were printed.
     */
    private var screens = 0
    /**
     * Every activity follow() built, kept even after it is destroyed, so that home, CLEAR_TOP and
     * the finished-activity cleanup can find a screen's controller and drive its lifecycle.
     */
    private val controllers = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()
    /** Where the phone is (`location`: latitude, longitude), as its GPS reports it. */
    private var position: Pair<Double, Double>? = null

    @Test
    fun start() {
        // Reading Backend.server comes first, before any app code runs, so the backend is up when
        // the first screen makes its calls.
        println("backend stand-in: " + Backend.server.baseUrl())
        Providers.install()
        // the manifest's androidx.startup provider (WorkManager), which Android creates as the process starts
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, app.packageName + ".androidx-startup")
        KeyStoreStandIn.install()
        // the phone's device id (Robolectric sets none)
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "3f1e2d4c5b6a7988")
        // it lets the app set exact alarms (the manifest asks for SCHEDULE_EXACT_ALARM); its alarm sounds and contacts
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Registered under the media and contacts authorities, so the app's queries for alarm
        // sounds and contacts reach these providers.
        Robolectric.buildContentProvider(SettingsTest.AlarmSounds::class.java).create("media")
        Robolectric.buildContentProvider(SettingsTest.Contacts::class.java).create("com.android.contacts")
        // An empty property means a plain launch from the home screen.
        val arg = System.getProperty("start", "")
        // Example: no property gives the launcher intent, and a value containing :// becomes a
        // VIEW intent limited to the app's package. Anything else, such as Type=2&Id=5, is push
        // data; the first activity the push handling started, possibly none, is then taken.
        var intent: Intent? = when {
            arg.isEmpty() -> app.packageManager.getLaunchIntentForPackage(app.packageName)
            arg.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(app.packageName)
            else -> { push(arg); shadowOf(app).nextStartedActivity }
        }
        // follow() gets no current screen, so it prints the first activity as a launch; a null
        // result ends the run before any step.
        var activity = follow(intent, null)
        // Steps are split on semicolons, trimmed, and empty ones dropped, so "click OK; ; back"
        // gives two steps.
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            // The steps stop once no activity is in front.
            val screen = activity ?: break
            println("== step " + step)
            // The first word picks the action and what is the rest. For a one-word step such as
            // back, what is the whole step, because substringAfter returns the string when it
            // finds no space.
            val word = step.substringBefore(' ')
            val what = step.substringAfter(' ')
            // The home branch pauses and stops the shown screen's controller without destroying
            // it, and back goes to a showing dialog before the activity. The alarm branch fires
            // the PendingIntent of the next scheduled alarm. The notification branch taps the
            // newest posted notification that still shows and has not been tapped, so repeating it
            // reaches older ones.
            try { when (word) {
                "enter" -> (find(screen, what.substringBefore('=')) as EditText).setText(what.substringAfter('='))
                "click" -> click(find(screen, what))
                "scroll" -> scroll(screen.window.decorView)
                "grant" -> grant(screen)
                "drawer" -> drawer(screen, what)
                "sms" -> app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                    .putExtra(SmsRetriever.EXTRA_STATUS, Status(0)).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, what))
                "camera" -> camera(screen, what)
                "push" -> push(what)
                "pick" -> pick(what)
                "menu" -> shadowOf(screen).clickMenuItem(shadowOf(screen).optionsMenu.let { m ->
                    (0 until m.size()).map { m.getItem(it) }.first { it.title?.toString() == what } }.itemId)
                "alarm" -> shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).nextScheduledAlarm
                    ?.let { println("   (the alarm set for " + java.time.Instant.ofEpochMilli(it.triggerAtTime) + " goes off)"); it.operation!!.send() }
                    ?: throw IllegalArgumentException("no alarm is set")
                "home" -> controllers.first { it.get() === screen }.pause().stop()
                "reboot" -> app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
                "notification" -> shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.let { shown ->
                    posted.lastOrNull { n -> shown.any { it === n } && tapped.none { it === n } } }
                    ?.also { tapped += it }?.contentIntent?.send() ?: throw IllegalArgumentException("no notification shows")
                "location" -> { position = what.substringBefore(',').toDouble() to what.substringAfter(',').toDouble(); locate() }
                "work" -> work()
                "server" -> Backend.server.down = when (what) { "down" -> true; "up" -> false; else -> throw IllegalArgumentException("server down or up") }
                "customer" -> println("stand-in's customer " + what + ": " + Backend.server.customerState(what.toInt()))
                "contact" -> contact(screen, what.substringBefore('='), what.substringAfter('='))
                // a dialog that shows takes the back press, as its window does on the phone
                "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed()
                    ?: (screen as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                else -> throw IllegalStateException("unknown step: " + step)
            } } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException is printed and the run goes on; an
                // IllegalStateException, such as an unknown step or a grant with nothing asked,
                // ends the test with a failure.
                println("   (" + e.message + ")")
            }
            // Settled before printing, so the results of background calls and posted UI updates
            // show on the printed screen. Then the started services run, and any activity started
            // during the step is followed from the current screen.
            settle()
            print(screen)
            services()
            activity = follow(shadowOf(app).nextStartedActivity, screen)
        }
    }

    /** Launches each activity the app hands over to, as Android would; returns the one in front. */
    private fun follow(first: Intent?, current: Activity?): Activity? {
        var intent = first
        var activity = current
        var shown = 0
        // shown counts every intent looked at, the phone's own screens included, and is checked
        // before its increment. So at most four intents are handled per call, and a chain of
        // activities starting each other cannot loop forever.
        while (intent != null && shown++ < 4) {
            // Only an activity of the app's own package counts; an intent that resolves elsewhere,
            // or nowhere, gives null.
            val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }
            if (info == null) {
                // a screen of the phone's own (the permission question, a browser …): the app stays in front
                println("-> the phone shows " + (intent.action ?: intent.toString()) + " " + describe(intent))
                // Takes the next intent the app started, so a permission screen followed by an app
                // activity still reaches the activity.
                intent = shadowOf(app).nextStartedActivity
                continue
            }
            // The message reads launch for the first screen of a run and hands over to for later
            // ones.
            println("-> " + (if (activity == null) "launch " else "hands over to ") + info.name + " " + describe(intent))
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Activity>
            // FLAG_ACTIVITY_CLEAR_TOP: an activity of that class already open is closed first, as Android does
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
                controllers.filter { it.get().javaClass == type && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            }
            // setup() takes the activity through create, start and resume and makes it visible;
            // setClassName fixes the component, so the intent cannot resolve to another activity.
            val controller = Robolectric.buildActivity(type, intent.setClassName(app, info.name)).setup()
            controllers += controller
            activity = controller.get()
            // Settled before the finished screens are destroyed, so an activity that calls
            // finish() during its first loads is caught just below.
            settle()
            // the ones that finished themselves go as the new one shows
            controllers.filter { it.get() !== activity && it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            print(activity)
            // Whatever the new activity started by itself comes next, so a screen that hands on at
            // once is followed in the same call.
            intent = shadowOf(app).nextStartedActivity
        }
        // The last activity built, or the current one when nothing was started.
        return activity
    }

    /** The shown view whose text or hint is the given words (a button before a heading of the same words). */
    private fun find(activity: Activity, words: String): View {
        // Searches depth-first over shown views only, so a hidden view is skipped along with all
        // its children. A TextView matches when its text or hint equals the words exactly, and any
        // view matches when its content description does; a ViewGroup is searched child by child.
        fun search(view: View): List<View> = when {
            !view.isShown -> emptyList()
            // no words: the empty field that has no hint
            view is TextView && (if (words.isEmpty()) view is EditText && view.text.isEmpty() && view.hint.isNullOrEmpty()
                else view.text.toString() == words || view.hint?.toString() == words) -> listOf(view)
            view.contentDescription?.toString() == words -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { search(view.getChildAt(it)) }
            else -> emptyList()
        }
        // a dialog that shows takes the finger: the activity behind it is out of reach
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
        // No match throws IllegalArgumentException, which the step loop prints without ending the
        // run.
        val found = search(root).ifEmpty { throw IllegalArgumentException("nothing shows \"" + words + "\"") }
        // A clickable match wins over an earlier one; for example, a heading and a button both
        // reading Save give the button. Otherwise the first match in tree order is taken.
        return found.firstOrNull { it.isClickable } ?: found[0]
    }

    /** A finger's click: it lands on the nearest clickable view (a list's row); a disabled one does nothing. */
    private fun click(target: View) {
        var view: View? = target
        // Walks up from the target until a view has a click listener, is clickable, or is a row of
        // an AdapterView; running out of View parents leaves null.
        while (view != null && !view.hasOnClickListeners() && !view.isClickable && view.parent !is android.widget.AdapterView<*>) view = view.parent as? View
        // With no such ancestor, the target itself is clicked.
        val clicked = view ?: target
        val list = clicked.parent as? android.widget.AdapterView<*>
        // The cases are checked in order. A disabled view swallows the click, and a list row goes
        // through performItemClick with its position and id, so the list's item listener runs. An
        // EditText gets a touch-down at (1, 1), and anything else gets performClick.
        when {
            !clicked.isEnabled -> println("   (not enabled: nothing happens)")
            list != null -> list.getPositionForView(clicked).let { list.performItemClick(clicked, it, list.getItemIdAtPosition(it)) }
            // a picker field opens its dialog on the finger's touch
            clicked is EditText -> clicked.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            else -> clicked.performClick()
        }
    }

    /** Sets the time (7:30) or date (2030-01-10) picker of the dialog shown. */
    private fun pick(value: String) {
        // Lists a view and all its descendants, each parent before its children.
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // Searches the dialog shown last and sets the first time or date picker found in tree
        // order.
        val picker = all(ShadowDialog.getLatestDialog()!!.window!!.decorView)
            .firstOrNull { it is android.widget.TimePicker || it is android.widget.DatePicker } ?: throw IllegalArgumentException("no picker shows")
        // Example: 7:30 splits into [7, 30] and 2030-01-10 into [2030, 1, 10]; the month is then
        // lowered by one, because DatePicker counts months from 0.
        val parts = value.split(':', '-').map { it.toInt() }
        if (picker is android.widget.TimePicker) picker.apply { hour = parts[0]; minute = parts[1] }
        else (picker as android.widget.DatePicker).updateDate(parts[0], parts[1] - 1, parts[2])
    }

    /** The phone's GPS has a fix at its position now, as it keeps reporting it. */
    private fun locate() = position?.let { Screen.gpsFix(it.first, it.second) }

    /**
     * Time comes for the next background work WorkManager holds (its clock is the wall clock: the work is
     * made due by moving its enqueue time back, as work-testing's TestDriver does), and WorkManager's
     * schedulers run it, as on the phone. The GPS reports the phone's position anew.
     */
    private fun work() {
        val manager = androidx.work.impl.WorkManagerImpl.getInstance(app)
        val dao = manager.workDatabase.workSpecDao()
        var due = emptyList<androidx.work.impl.model.WorkSpec>()
        var next = 0L
        // The GPS reports the last given position again before the work runs, so work that reads
        // the location sees it.
        locate()
        // (WorkManager's database is not read on the main thread)
        kotlin.concurrent.thread {
            // Read on a separate thread, which is joined before going on.
            val work = dao.getScheduledWork()
            // The earliest next run time among the scheduled work; with no work at all, the thread
            // returns and due stays empty.
            next = work.minOfOrNull { it.calculateNextRunTime() } ?: return@thread
            // All work due at that same earliest time is made due together.
            due = work.filter { it.calculateNextRunTime() == next }
            // Example: work due at 10:00:30 with the clock at 10:00:00 gives 30000 ms. Each spec's
            // last enqueue time moves back by that much, so its next run time becomes now; overdue
            // work gives 0 and is not moved.
            val wait = maxOf(0, next - System.currentTimeMillis())
            due.forEach { dao.setLastEnqueueTime(it.id, it.lastEnqueueTime - wait) }
            // Makes WorkManager's schedulers pick up the work that is now eligible.
            manager.rescheduleEligibleWork()
        }.join()
        // Checked after the join, once the thread has finished with due.
        if (due.isEmpty()) throw IllegalArgumentException("no background work is scheduled")
        println("   (" + due.joinToString { it.workerClassName } + " due at " + java.time.Instant.ofEpochMilli(next) + ": its time comes)")
        // the phone is online on Wi-Fi: its connectivity service tells the callbacks registered meanwhile (WorkManager's,
        // for the work's network constraint), which Robolectric's does not
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A validated Wi-Fi network with internet access, which is what a connected-network
        // constraint waits for.
        val wifi = NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED).build()
        // Remembers the callbacks already told, so each one is told only once.
        val told = mutableSetOf<ConnectivityManager.NetworkCallback>()
        // Twenty rounds 50 ms apart, about one second, so callbacks registered while the work is
        // being started are told as well.
        repeat(20) {
            (shadowOf(connectivity).networkCallbacks - told).forEach { told += it
                it.onCapabilitiesChanged(connectivity.activeNetwork!!, wifi); it.onBlockedStatusChanged(connectivity.activeNetwork!!, false) }
            Thread.sleep(50)
        }
        // Lets the work's results, and any posts it made to the main thread, land.
        settle()
    }

    /** The phone's contact picker hands back the contact of this name and phone number. */
    private fun contact(activity: Activity, name: String, phone: String) {
        // The last activity this screen started for a result, the contact picker; with none,
        // IllegalStateException ends the run.
        val pick = shadowOf(activity).nextStartedActivityForResult ?: throw IllegalStateException("no contact was asked for")
        // The name and phone ride as query parameters on a data-row URI of the contacts authority
        // registered in start(), so a query of that URI can answer with them.
        val picked = Uri.parse("content://com.android.contacts/data/1").buildUpon()
            .appendQueryParameter("name", name).appendQueryParameter("phone", phone).build()
        // Delivers RESULT_OK with the URI to the screen's result handling for the request it made.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    /** Scrolls each shown scrolling view to its end, as a reader does. */
    private fun scroll(view: View) {
        // Hidden views, and everything under them, are left alone.
        if (!view.isShown) return
        if (view is android.widget.ScrollView || view is androidx.core.widget.NestedScrollView) {
            // A scroll view moves down by its child's full height, which is its end; an empty one
            // goes to 0.
            view.scrollTo(0, (view as ViewGroup).getChildAt(0)?.height ?: 0)
        } else if (view is androidx.recyclerview.widget.RecyclerView) {
            // A list goes to its last item; an empty adapter is left at the top.
            view.adapter?.let { if (it.itemCount > 0) view.scrollToPosition(it.itemCount - 1) }
        }
        // Children are visited too, so scrolling views nested inside others are scrolled as well.
        if (view is ViewGroup) (0 until view.childCount).forEach { scroll(view.getChildAt(it)) }
    }

    /** The side menu's item with this title, as a finger on the opened drawer picks it. */
    private fun drawer(activity: Activity, title: String) {
        // The first NavigationView in the window's tree, found depth-first.
        fun navigation(view: View): com.google.android.material.navigation.NavigationView? = when (view) {
            is com.google.android.material.navigation.NavigationView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { navigation(view.getChildAt(it)) }
            else -> null
        }
        val menu = (navigation(activity.window.decorView) ?: throw IllegalArgumentException("no side menu")).menu
        // The item is matched by its exact title.
        val item = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title?.toString() == title }
            ?: throw IllegalArgumentException("the side menu has no \"" + title + "\"")
        // performIdentifierAction performs the item as a selection would, with no flags.
        menu.performIdentifierAction(item.itemId, 0)
    }

    /** The person allows the permissions the activity asked for last; the answer goes back to it. */
    private fun grant(activity: Activity) {
        // The activity's last permission request; none throws IllegalStateException.
        val asked = shadowOf(activity).lastRequestedPermission ?: throw IllegalStateException("no permission was asked for")
        // Granted on the application first, so that a later permission check by the app passes.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // The answer carries the request code and one PERMISSION_GRANTED per permission, which is
        // what CameraPermissionCallback checks in its first entry for code 2189.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
    }

    /** The camera preview's surface comes up and its next frame shows a QR code of the text. */
    private fun camera(activity: Activity, text: String) {
        // Collects every SurfaceView under the window, the camera preview's among them.
        fun previews(view: View): List<android.view.SurfaceView> = when (view) {
            is android.view.SurfaceView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { previews(view.getChildAt(it)) }
            else -> emptyList()
        }
        for (preview in previews(activity.window.decorView)) {
            val holder = shadowOf(preview).fakeSurfaceHolder
            // Copied with toList before the callbacks run, so a callback that changes the holder's
            // list does not disturb the loop.
            holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        }
        // the camera the screen's camera source opened (the vision stand-in's framework camera)
        val camera = fragments((activity as androidx.fragment.app.FragmentActivity).supportFragmentManager)
            .flatMap { f -> f.javaClass.declaredFields.filter { it.type == com.google.android.gms.vision.CameraSource::class.java }
                .mapNotNull { it.isAccessible = true; it.get(f) } }
            .firstNotNullOfOrNull { source -> com.google.android.gms.vision.CameraSource::class.java.getDeclaredField("camera")
                .apply { isAccessible = true }.get(source) as android.hardware.Camera? }
            ?: throw IllegalStateException("no camera is open")
        // The camera comes from the first fragment field of type CameraSource, read through that
        // source's private camera field; its preview size sets the frame's size.
        @Suppress("DEPRECATION")
        val size = camera.parameters.previewSize
        // The QR code is drawn at the preview's full width and height, so each code module spans
        // many pixels.
        val code = com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height)
        // Sized for a YUV 4:2:0 frame, width × height luma bytes plus half as many chroma bytes;
        // for example, 640 × 480 gives 460800. Every byte starts at 128.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        // The luma plane gets 0 for a dark module and 255 for a light one, while the chroma bytes
        // keep 128.
        for (y in 0 until size.height) for (x in 0 until size.width) frame[y * size.width + x] = if (code[x, y]) 0 else 255.toByte()
        // Hands the frame to the preview callback the camera source registered, the route a real
        // frame takes to the detector and on to DetectionProcessor.
        shadowOf(camera).invokePreviewCallback(frame)
    }

    /** Delivers a push with the given data to the service that takes MESSAGING_EVENT, as Play services would. */
    private fun push(pairs: String) {
        // Example: Type=2&Id=5 gives Type to 2 and Id to 5. A value may hold = because only the
        // first = splits a pair, and a pair with no = maps the text to itself.
        val data = pairs.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        // The first service of the package that takes MESSAGING_EVENT; with none, the [0] throws.
        val service = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)[0].serviceInfo
        println("== push to " + service.name + " " + data)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(service.name) as Class<FirebaseMessagingService>
        // A fresh service is created and given the message directly, as Play services would
        // deliver it.
        Robolectric.buildService(type).create().get().onMessageReceived(RemoteMessage.Builder("app").setData(data).build())
        settle()
        // Prints what the push posted.
        notifications()
    }

    /**
     * Every fragment, each followed by its child fragments, so fragments nested inside others are
     * found too.
     */
    private fun fragments(manager: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The notifications the app posted, in order, and the ones tapped. */
    private val posted = mutableListOf<android.app.Notification>()
    /**
     * Matched by identity, so a notification posted again as a new object counts as untapped.
     */
    private val tapped = mutableListOf<android.app.Notification>()

    /** Prints the notifications posted since the last look. */
    private fun notifications() {
        // Only notifications not already in posted, compared by identity, are printed; title and
        // text come from the notification's extras.
        for (n in shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { n -> posted.none { it === n } }) {
            posted += n
            println("notification: " + n.extras.getCharSequence("android.title") + " / " + n.extras.getCharSequence("android.text"))
        }
    }

    /** Runs each service the app started, as Android would (the messaging service is Play services' to start). */
    private fun services() {
        // Drains the queue of started services, running each before taking the next, so services
        // started by a service run too.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            // An intent with no component is skipped.
            val name = intent.component?.className ?: continue
            println("-> starts service " + name + " " + describe(intent))
            // The messaging service is only printed, not run.
            if (name.endsWith("FirebaseService")) continue
            // Created and given one start command with flags 0 and start id 1; the looper is then
            // settled and the resulting notifications printed.
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, intent).create().startCommand(0, 1)
            settle()
            notifications()
        }
    }

    /** Runs the main looper (and its delayed posts) while background work lands. */
    private fun settle() = Screen.settle(60)

    private fun print(activity: Activity) {
        // (finishing) marks an activity that has called finish() but is not yet destroyed.
        println("-- " + activity.javaClass.simpleName + (if (activity.isFinishing) " (finishing)" else ""))
        texts(activity.window.decorView).forEach { println("  " + it) }
        // A dialog still showing is printed under the screen, since on the phone it covers the
        // screen.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("-- dialog")
            texts(dialog.window!!.decorView).forEach { println("  " + it) }
        }
        // the map stand-in draws nothing: its markers and camera, as the map would show them
        (activity as? androidx.fragment.app.FragmentActivity)?.let { fragments(it.supportFragmentManager) }.orEmpty()
            .filterIsInstance<com.google.android.gms.maps.SupportMapFragment>().filter { it.view?.isShown == true }.forEach { f ->
                f.getMapAsync { map -> println("  map: markers " + map.markers.map { it.position.latitude to it.position.longitude } +
                    ", camera at " + map.cameraPosition.target.let { it.latitude to it.longitude }) }
                // getMapAsync answers through the main looper, so idling it prints the map line
                // now rather than later.
                shadowOf(Looper.getMainLooper()).idle()
            }
        val root = activity.window.decorView
        // A window not yet laid out has zero size, so no PNG is saved for it.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // ++screens runs first, so the first file gets 01; for example, the third screen, a
            // MainActivity, goes to target/start/03-MainActivity.png.
            val file = File("target/start/%02d-%s.png".format(++screens, activity.javaClass.simpleName))
            // Creates target/start on first use.
            file.parentFile.mkdirs()
            // PNG is lossless, so the quality argument does not change the picture.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("-- saved " + file)
        }
    }

    /**
     * Visible texts in tree order. A field shows as its text in brackets, or its hint when the
     * text is empty, or [] with neither; blank labels are left out.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("[" + (view.text.takeIf { it.isNotEmpty() } ?: view.hint ?: "") + "]")
        view is TextView -> view.text.takeIf { it.isNotBlank() }?.let { listOf(it.toString()) } ?: emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The intent's data URI and its extras as key=value pairs, with array extras listed element by
     * element.
     */
    private fun describe(intent: Intent): String =
        listOfNotNull(intent.data?.toString(), intent.extras?.keySet()?.joinToString { key ->
            key + "=" + intent.extras!!.get(key).let { (it as? Array<*>)?.toList() ?: it } })
            .joinToString(" ")
}
