/*
 * Routes MessageBus requests from the main screens and their view models to navigation, dialogs,
 * view animations, permission prompts and intents. onCreate sets up the drawer and action bar,
 * registers the contact picker, takes over the bus keys, installs its alarm handler and
 * uncaught-exception handler, keeps the background receiver, then reads the start's extras.
 * onDestroy undoes each of these, but only where this instance's object is still the one
 * installed. Handlers do nothing once the activity is destroyed, and dialog requests wait one
 * main-loop pass through later(). View lookups for animations also search fragments and their
 * dialogs.
 */
package jp.taltevia.peacesigns

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.callbacks.ActionHandler
import app.callbacks.ActionRunnable
import app.callbacks.AppConstants
import app.callbacks.CallbackAdapter
import app.callbacks.CallbackRegistration
import app.callbacks.CrashHandler
import app.callbacks.ServerLogoutTask
import app.callbacks.DialogShower
import app.callbacks.DismissListener
import app.callbacks.DispatchRunnable
import app.callbacks.NavClickListener
import app.callbacks.NavPopRunnable
import app.callbacks.PermissionResultHandler
import app.callbacks.ViewSwapAnimationListener
import app.callbacks.VisibilityAnimationListener
import app.notify.HomeConfirmAnswerHandler
import app.notify.ModalDialogFragment
import app.notify.HomeViewModel
import app.util2.AppHelper
import app.util2.MessageBus
import holders.RequestCallback
import kotlin.jvm.internal.Ref
import ui.BaseActivity

/**
 * The main screen's activity, opened once logged in: hosts the main screens (@xml/nav_main, home
 * first) and serves the UI requests the screens and view models post on the MessageBus (navigation,
 * dialogs, toasts, view slides and animations, the alarm sound's mute, links, the contact picker,
 * the location permission for the GPS worker). Reads the start's extras Action/ID (a tapped
 * notification) and IsFirstRun (the first login).
 */
class MainActivity : BaseActivity() {
    /**
     * In this class only onResume touches it, and it only clears it.
     */
    var retryStarted = false
    /**
     * Every permission result goes to it whatever the request code; while it is null, the result
     * is dropped after super.
     */
    var permissionCallback: ((Array<out String>, IntArray) -> Unit)? = null

    /**
     * Casts on every read, so it throws if the application object is not a MyApplication.
     */
    private val app get() = application as MyApplication

    /** The callback GetContact hands over, read when the picked contact comes back. */
    private val contactHolder = Ref.ObjectRef<Any?>()
    /**
     * Assigned in onCreate because registerForActivityResult has to be called before the activity
     * is started.
     */
    private lateinit var contactPicker: ActivityResultLauncher<Void?>
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Kept so that onDestroy can put the earlier default handler back.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var crashHandler: CrashHandler? = null
    private var backgroundReceiver: android.content.BroadcastReceiver? = null

    /** The keys this activity serves, with their handlers (registered in onCreate, removed in onDestroy). */
    private val handlers: Map<String, Function5<Any?, Any?, Any?, Any?, Any?, Any?>> by lazy {
        // Most entries go through handler(). The confirm, notify and tutorial dialogs go through
        // later() so they open after a closing dialog is gone. SetMute is ActionHandler.SET_MUTED
        // as it stands, without the destroyed check. Arguments are cast per key, so wrong types
        // throw ClassCastException.
        mapOf(
            "NavigateTo" to handler { _, id, _, _, _ -> ActionRunnable(navController, 0, id).run() },
            "NavigateTo2" to handler { _, id, bundle, _, _ -> DispatchRunnable(navController, id, bundle, 0).run() },
            "NavigateTo3" to handler { _, id, _, _, _ -> ActionRunnable(findViewById<NavigationView>(R.id.nav_view), 1, id).run() },
            "NavigateBack" to handler { _, _, _, _, _ -> NavPopRunnable(navController, 0).run() },
            "NavigateToHome" to handler { _, _, _, _, _ -> NavPopRunnable(navController, 1).run() },
            "ShowAlert" to handler { _, message, callback, _, _ -> showAlert(message as String, callback) },
            "ShowAlertByResource" to handler { s, id, callback, c, d -> DialogShower(app, 0).invoke(s ?: this, id, callback, c, d) },
            "ShowEditText" to handler { s, title, message, callback, d -> DialogShower(app, 1).invoke(s ?: this, title, message, callback, d) },
            "ShowRadioList" to handler { _, title, items, current, callback -> showRadioList(title as String, items as Array<*>, current as Int, callback) },
            "Confirm3" to handler { _, title, message, buttons, callback -> showConfirm(title as String, message as String, buttons as Array<*>, callback) },
            "ShowDialog" to handler { _, layout, texts, buttons, callback -> showDialog(layout as Int, texts as Map<*, *>?, buttons as Array<*>?, callback) },
            "ShowToast" to handler { _, message, _, _, _ -> Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT).show() },
            "OpenUrl" to handler { s, url, _, _, _ -> ActionHandler.OPEN_URI.invoke(s, Uri.parse(url as String), null, null, null) },
            "SetMute" to ActionHandler.SET_MUTED,
            "ShowTutorialThanks" to later { s, step, _, _, callback -> ActionHandler.SHOW_STEP_DIALOG.invoke(s, step, callback, null, null) },
            "ShowNext" to handler { _, _, _, _, _ -> (supportFragmentManager.findFragmentByTag("Thanks") as? ModalDialogFragment)?.showStep() },
            "ShowAlarmConfirm" to later { s, next, _, _, _ -> ActionHandler.SHOW_CONFIRM_DIALOG.invoke(s, confirmAnswer(s, next, 1), null, null, null) },
            "ShowGpsConfirm" to later { s, next, _, _, _ -> ActionHandler.SHOW_CONFIRM_DIALOG.invoke(s, confirmAnswer(s, next, 2), null, null, null) },
            "ShowNotifyConfirm" to later { s, a, b, c, d -> ActionHandler.SHOW_NOTIFY_DIALOG.invoke(s, a, b, c, d) },
            "DismissModal" to handler { _, _, _, _, _ -> dismissDialogFragment("Confirm Notify") },
            "StartGpsService" to handler { _, callback, _, _, _ -> startGpsService(callback) },
            "SlideInOut" to handler { _, out, into, millis, _ -> slide(out as Int, into as Int, millis as Long, 1f) },
            "SlideOutIn" to handler { _, out, into, millis, _ -> slide(out as Int, into as Int, millis as Long, -1f) },
            "SlideUp" to handler { _, id, millis, _, _ -> slideUp(id as Int, millis as Long) },
            "SlideDown" to handler { _, id, millis, callback, _ -> slideDown(id as Int, millis as Long, callback) },
            "StartAnimation" to handler { _, id, _, _, _ -> startBlink(id as Int) },
            "StopAnimation" to handler { _, id, _, _, _ -> stopBlink(id as Int) },
            "ResetScroll" to handler { _, id, _, _, _ -> resetScroll(id as Int) },
            "AppTitle" to handler { _, title, _, _, _ -> this.title = title?.toString() ?: "" },
            "GetContact" to handler { s, callback, _, _, _ -> CallbackRegistration(contactHolder, contactPicker).invoke(s ?: this, callback, null, null, null) },
            "SendSms" to handler { _, phone, body, _, _ -> sendSms(phone as String, body as String?) },
        )
    }

    /**
     * Checks isDestroyed on each call, so messages arriving after onDestroy return Unit without
     * running.
     */
    private fun handler(fn: (Any?, Any?, Any?, Any?, Any?) -> Any?): Function5<Any?, Any?, Any?, Any?, Any?, Any?> =
        { s, a, b, c, d -> if (isDestroyed) Unit else fn(s, a, b, c, d) }

    /**
     * A handler run once the message's moment has passed: a dialog asked for as another closes opens
     * after that one has gone (the dialogs share their tag, and one with the tag still there opens nothing).
     */
    private fun later(fn: (Any?, Any?, Any?, Any?, Any?) -> Any?): Function5<Any?, Any?, Any?, Any?, Any?, Any?> {
        // The inner run keeps the destroyed check, which is tested again when the posted block
        // runs rather than when the message arrived.
        val run = handler(fn)
        return { s, a, b, c, d ->
            Handler(mainLooper).post {
                // Flushes fragment transactions still queued, such as a dialog's removal, so the
                // tag lookup in the dialog code sees the current state. This is skipped once
                // destroyed, and run then returns Unit anyway.
                if (!isDestroyed) supportFragmentManager.executePendingTransactions()
                run(s, a, b, c, d)
            }
        }
    }

    /**
     * The answer to the alarm (mode 1) or GPS (mode 2) confirm dialog: home's view model keeps it
     * (HomeConfirmAnswerHandler), then after the alarm one the next pending dialog follows (the callback
     * the view model passed; after the GPS one HomeConfirmAnswerHandler goes on itself).
     */
    @Suppress("UNCHECKED_CAST")
    private fun confirmAnswer(sender: Any?, next: Any?, mode: Int): (Any?) -> Unit = { answer ->
        (sender as? HomeViewModel)?.let { HomeConfirmAnswerHandler(it, mode).invoke(answer) }
        if (mode == 1) (next as? () -> Any?)?.invoke()
    }

    /**
     * Looked up on every read; it is valid only after setContentView has added the nav host
     * fragment.
     */
    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The drawer opens the main screens; on them the bar's button opens the drawer, on the others it goes up.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        // Every drawer item id becomes a top-level destination, so with a five-item menu those
        // five screens show the drawer button and all others show up. The menu ids must match the
        // graph's destination ids for this, for setupWithNavController and for the title lookup
        // below.
        val screens = (0 until navView.menu.size()).map { navView.menu.getItem(it).itemId }.toSet()
        appBarConfiguration = AppBarConfiguration(screens, drawer)
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // A screen's title is its drawer item's, else the app's (until the screen sets its own, AppTitle).
        navController.addOnDestinationChangedListener { _, destination, _ ->
            title = navView.menu.findItem(destination.id)?.title ?: getString(R.string.app_name)
        }
        // The contact picker: a phone number row (its display_name and data1 are read).
        contactPicker = registerForActivityResult(PickPhone()) { uri ->
            val holder = RequestCallback(1)
            // The callback is read when the result arrives, not when the picker opened, so it is
            // the latest one GetContact stored. uri is null when the pick was cancelled (see
            // PickPhone).
            holder.callback = contactHolder.element
            CallbackAdapter(this, 0, holder).onActivityResult(uri)
        }
        // A newer main activity takes the keys over from the one it replaces.
        for ((key, fn) in handlers) {
            val entry = MessageBus.handlers[key]
            // Only an entry held by a different Activity is removed first; other entries reach
            // registerSubscriber as they are.
            if (entry != null && entry.subscriber is Activity && entry.subscriber !== this) {
                MessageBus.handlers.remove(key)
            }
            AppHelper.registerSubscriber(MessageBus, this, key, fn)
        }
        // onDestroy clears this only while it is still this instance's lambda, so a newer
        // activity's handler survives an older one's destruction.
        app.alarmHandler = alarmHandler
        // The background image: the one kept shows at once, the server's of the day replaces it
        // (also when the date changes); home shows it as the profile image.
        AppUtils(0).initBackground(this)
        // Whatever receiver AppHelper holds right after initBackground is kept here, to be
        // unregistered in onDestroy.
        backgroundReceiver = AppHelper.receiver
        // A call that times out opens the retry screen; a refused login logs out (CrashHandler).
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous default handler is handed to CrashHandler and also kept for restoring;
        // onDestroy restores it only if this CrashHandler is still the installed one.
        crashHandler = CrashHandler(this, previousHandler, 0).also { Thread.setDefaultUncaughtExceptionHandler(it) }
        // The GPS worker runs while the app may read the location.
        if (AppHelper.hasLocationPermission()) {
            AppHelper.scheduleGpsWorker(this)
        }
        // A recreated activity (non-null saved state) skips the extras, so a notification's screen
        // is not opened a second time.
        if (savedInstanceState == null) {
            handleExtras(intent.extras)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that later intent reads see the new start rather than the first one.
        setIntent(intent)
        handleExtras(intent.extras)
    }

    override fun onStart() {
        // The screens' bindings size themselves on the current activity as they start (AppHelper.selectByDensity).
        app.currentActivity = this
        // Runs after currentActivity is set, because super.onStart is what starts the fragments.
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // back from the retry screen: a next time-out opens it again
        retryStarted = false
    }

    /**
     * With the drawer configuration, up on a top-level screen opens the drawer; super handles the
     * case where the nav controller can't go up.
     */
    override fun onSupportNavigateUp(): Boolean = navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()

    override fun onDestroy() {
        for (key in handlers.keys) {
            MessageBus.unregister(this, key)
        }
        // Clears the application's handler only if it is still this instance's, leaving a newer
        // activity's in place.
        if (app.alarmHandler === alarmHandler) {
            app.alarmHandler = null
        }
        // Restores the earlier handler only when nothing has replaced this activity's CrashHandler
        // since onCreate.
        if (Thread.getDefaultUncaughtExceptionHandler() === crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        // Unregisters the kept receiver, and clears AppHelper's reference only if it still points
        // to that same receiver.
        backgroundReceiver?.let {
            unregisterReceiver(it)
            if (AppHelper.receiver === it) AppHelper.receiver = null
        }
        super.onDestroy()
    }

    /** The in-app alarm (DispatchRunnable, an alarm while this screen is in front): the alarm sound. */
    private val alarmHandler: () -> Unit = { app.startSoundServiceIfAlarmSet() }

    /**
     * The start's extras: a tapped notification's Action (and ID) opens its screen, as the push
     * would have while the app was in front; a member's first login opens the tutorial (an owner's
     * first home refresh opens the observer screen or the thanks instead, see refreshStatus).
     */
    private fun handleExtras(extras: Bundle?) {
        if (extras == null) return
        // ID may come as a number or as text, such as "42" giving 42L; text that is not a number
        // gives null, and then Question and Reply open nothing.
        val id = when (val value = extras.get("ID")) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        }
        // Unknown or missing actions open nothing. Accepted pops any existing contacts entry first
        // so only one remains, and Message ignores the ID.
        when (extras.getString("Action")) {
            "Question" -> if (id != null) navController.navigate(R.id.approve, Bundle().apply { putLong("NotifyID", id) })
            "Reply" -> if (id != null) navController.navigate(R.id.nav_reply, Bundle().apply { putString("Action", "Reply"); putLong("ID", id) })
            "Accepted" -> navController.navigate(R.id.nav_contacts, Bundle().apply { putString("Action", "Accepted") },
                NavOptions.Builder().setPopUpTo(R.id.nav_contacts, true).build())
            "Message" -> navController.navigate(R.id.nav_messages)
        }
        // The tutorial opens only when IsFirstRun is true and the login's loginType equals 1; any
        // other login type, or a missing loginResult, skips it.
        if (extras.getBoolean("IsFirstRun", false) && app.loginResult?.loginType == 1.toShort()) {
            navController.navigate(R.id.tutorialFragment)
        }
        extras.remove("Action")
        extras.remove("IsFirstRun")
    }

    /** ShowDialog: the layout with its texts set by view id; each button id calls back with its id and closes on true. */
    private fun showDialog(layout: Int, texts: Map<*, *>?, buttons: Array<*>?, callback: Any?) {
        val view = layoutInflater.inflate(layout, null)
        // Each key must be an Int view id. Ids that are missing or not TextViews are skipped, and
        // a null text clears the field.
        texts?.forEach { (id, text) -> (view.findViewById<View>(id as Int) as? TextView)?.text = text?.toString() }
        val dialog = AlertDialog.Builder(this).setView(view).create()
        buttons?.forEach { id -> view.findViewById<View>(id as Int)?.setOnClickListener(NavClickListener(callback, id, dialog, 1)) }
        dialog.setOnDismissListener(DismissListener(null, 2))
        // Besides showing, the dialog is added to the shared AppConstants.dialogList.
        AppConstants.dialogList.add(dialog)
        dialog.show()
    }

    private fun dismissDialogFragment(tag: String) {
        (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * StartGpsService: asks for the location (then the background location), schedules the GPS
     * worker once some location access is granted, and answers the caller with the grant.
     */
    @Suppress("UNCHECKED_CAST")
    private fun startGpsService(callback: Any?) {
        // Shared by both permission paths; it schedules the worker only on a grant and answers the
        // caller only if the callback takes one argument.
        val done = { granted: Boolean ->
            if (granted) AppHelper.scheduleGpsWorker(this)
            (callback as? (Any?) -> Any?)?.invoke(granted)
        }
        // Either fine or coarse location counts as a grant (any), so coarse alone is enough.
        val foreground = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        PermissionResultHandler(this, 1).invoke(this, foreground, { _: Array<out String>, results: IntArray ->
            val granted = results.any { it == PackageManager.PERMISSION_GRANTED }
            // From API 29 on, background location is a separate request, asked only after a
            // foreground grant and only if it is not already held. Its answer is ignored:
            // done(true) follows because foreground access is already granted. For example, coarse
            // granted with background denied still schedules the worker.
            if (granted && Build.VERSION.SDK_INT >= 29 && !granted(BACKGROUND)) {
                PermissionResultHandler(this, 1).invoke(this, arrayOf(BACKGROUND), { _: Array<out String>, _: IntArray ->
                    done(true)
                }, null, null)
            } else {
                done(granted)
            }
        }, null, null)
    }

    private fun granted(permission: String) = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /** A view of this screen by id: in the screens, else in a dialog the screens opened. */
    private fun findViewAnywhere(id: Int): View? {
        // Searches the activity's views first, then depth-first through each fragment's dialog
        // window, its view and its child fragments. The first match wins, so a duplicated id
        // resolves to the earliest fragment searched.
        findViewById<View>(id)?.let { return it }
        fun search(fm: FragmentManager): View? {
            for (f: Fragment in fm.fragments) {
                ((f as? DialogFragment)?.dialog?.window?.decorView?.findViewById<View>(id))?.let { return it }
                f.view?.findViewById<View>(id)?.let { return it }
                search(f.childFragmentManager)?.let { return it }
            }
            return null
        }
        return search(supportFragmentManager)
    }

    /** SlideInOut (direction 1) and SlideOutIn (-1): the incoming view slides in and shows, the outgoing one goes. */
    private fun slide(outId: Int, inId: Int, millis: Long, direction: Float) {
        // As in the login screen, a missing view leaves both views unchanged; here the views may
        // also be inside fragments or their dialogs.
        val outView = findViewAnywhere(outId) ?: return
        val inView = findViewAnywhere(inId) ?: return
        val animation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, direction, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = millis
        // The in and out views go to ViewSwapAnimationListener wrapped in ObjectRefs, along with
        // the application.
        animation.setAnimationListener(ViewSwapAnimationListener(app, Ref.ObjectRef<View>().also { it.element = inView },
            Ref.ObjectRef<View>().also { it.element = outView }, 0))
        // Visibility switches before the start, so the outgoing view vanishes at once and only the
        // incoming view moves.
        outView.visibility = View.GONE
        inView.visibility = View.VISIBLE
        inView.startAnimation(animation)
    }

    private fun slideUp(id: Int, millis: Long) {
        val view = findViewAnywhere(id) ?: return
        // Y starts one parent height below and ends at 0, so the view rises from the bottom; with
        // a parent 2000 px tall it starts 2000 px down. X stays fixed.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = millis
        animation.setAnimationListener(VisibilityAnimationListener(view, app, null))
        // Made visible before the animation starts, so the animation has a shown view to draw.
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    @Suppress("UNCHECKED_CAST")
    private fun slideDown(id: Int, millis: Long, callback: Any?) {
        val view = findViewAnywhere(id) ?: return
        // Y goes from 0 to one parent height, so the view moves down out of the parent.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f)
        animation.duration = millis
        // The callback reaches the listener only when it is a no-argument function; otherwise null
        // is passed.
        animation.setAnimationListener(VisibilityAnimationListener(app, callback as? () -> Unit, view))
        view.startAnimation(animation)
        view.visibility = View.GONE
    }

    /** StartAnimation: the view's animated image runs, else the view blinks. */
    private fun startBlink(id: Int) {
        val view = findViewAnywhere(id) ?: return
        val drawable = (view as? ImageView)?.drawable
        // An ImageView with an animatable drawable runs that animation and does not blink.
        if (drawable is Animatable) {
            drawable.start()
            return
        }
        // The alpha goes from 1 to 0.2 in 800 ms, then back, without end, so one full fade out and
        // in takes 1.6 s.
        val blink = AlphaAnimation(1f, 0.2f)
        blink.duration = 800
        blink.repeatMode = Animation.REVERSE
        blink.repeatCount = Animation.INFINITE
        view.startAnimation(blink)
    }

    private fun stopBlink(id: Int) {
        val view = findViewAnywhere(id) ?: return
        ((view as? ImageView)?.drawable as? Animatable)?.stop()
        view.clearAnimation()
    }

    private fun resetScroll(id: Int) {
        // Every branch scrolls to the top-left the same way; a missing view does nothing.
        when (val view = findViewAnywhere(id)) {
            is NestedScrollView -> view.scrollTo(0, 0)
            is ScrollView -> view.scrollTo(0, 0)
            else -> view?.scrollTo(0, 0)
        }
    }

    /** SendSms: the invitation goes out through the phone's SMS app. */
    private fun sendSms(phone: String, body: String?) {
        // The smsto URI carries the number and sms_body the text, which may be null.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)).putExtra("sms_body", body)
        // When no app can take the intent, the exception is shown as a toast instead of ending the
        // activity.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // super runs first, then the result goes to permissionCallback whatever the request code.
        permissionCallback?.invoke(permissions, grantResults)
    }

    /** Logs out at the server, then opens the start again (only when the server logout worked). */
    fun onLogout(arg: Any?) {
        // Runs on a new thread, with a main-looper Handler so the task can come back to the UI
        // thread; mode 0 is the path that needs the server call to succeed.
        Thread(ServerLogoutTask(PeaceSignsApi.instance, contentResolver, Handler(mainLooper), this, this, 0)).start()
    }

    /** Logs out even when the server can't be told (a logout pushed by the server, a refused token). */
    fun forceLogout() {
        // The same task in mode 1, the forced path.
        Thread(ServerLogoutTask(PeaceSignsApi.instance, contentResolver, Handler(mainLooper), this, this, 1)).start()
    }

    /**
     * Handled the same way as forceLogout.
     */
    fun onSecurityError() {
        forceLogout()
    }

    /** Picks a phone number from the contacts; the result is the picked row (null when none). */
    private class PickPhone : ActivityResultContract<Void?, Uri?>() {
        /**
         * Picking with the phone content type lists phone number rows rather than whole contacts.
         */
        override fun createIntent(context: Context, input: Void?): Intent =
            Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)

        /**
         * A cancel or any result other than OK gives null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
            if (resultCode == Activity.RESULT_OK) intent?.data else null
    }

    private companion object {
        /**
         * Requested on its own only from API 29 on (see startGpsService).
         */
        const val BACKGROUND = "android.permission.ACCESS_BACKGROUND_LOCATION"
    }
}
