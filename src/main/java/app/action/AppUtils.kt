/*
 * Gathers app-wide helpers in one class. Static companion functions schedule and cancel the exact
 * alarm, keeping its time in preferences; they also post named requests such as navigation,
 * dialogs, toasts and slides onto the shared MessageBus, dismiss tracked dialogs, and work out
 * tab-indicator bounds and emoji-aware text deletion. Instance methods let one object serve many
 * callback interfaces, and the kind value given at construction picks which temporal query
 * queryFrom runs. initBackground restores a saved background bitmap, starts the coroutine that
 * refreshes it and registers a time/date-change receiver. zzb and selectModule compare local and
 * remote module versions, while accept sends a binder call built around a TaskCompletionSource.
 */
package app.action

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.lifecycleScope
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import app.callbacks.AppConstants
import app.util2.AppBroadcastReceiver
import app.util2.AppHelper
import app.util2.loadBackImage
import app.util2.MessageBus
import androidx.emoji2.text.EmojiSpan
import com.google.android.gms.dynamite.DynamiteModule
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.lang.ref.ReferenceQueue
import java.util.concurrent.Executors
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.StartActivity
import jp.taltevia.peacesigns.services.AlarmReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import N2.k_2
import com.google.android.material.internal.ViewUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.databinding.WeakListener
import androidx.databinding.WeakPropertyListener
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.animation.AnimationUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoField
import org.threeten.bp.temporal.TemporalAccessor
import org.threeten.bp.temporal.TemporalQueries
import org.threeten.bp.temporal.TemporalQuery

/**
 * One class stands in for many interfaces. Only queryFrom reads kind, so every other method
 * behaves the same whatever value is passed.
 */
class AppUtils(val kind: Int): DynamiteModule.VersionPolicy.IVersions, DynamiteModule.VersionPolicy, TemporalQuery<Any?>, com.google.android.gms.common.api.internal.RemoteCall<Any?, Any?>, D1.j_2, j0.b_2, A3.a_2, MenuPresenter.Callback {

    /**
     * Fixes kind at 13, which queryFrom handles through its epoch-day default branch. The client
     * argument is not stored.
     */
    constructor(client: SmsRetrieverClient) : this(13)

    companion object {
        var instance: AppUtils? = null;

        @JvmStatic
        fun cancelNextAlarm(context: Context) {
            val alm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.setClass(context, AlarmReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE);
            alm.cancel(pendingIntent)
            val prefsFile = context.packageName + "_preferences"
            // From API 24 the file lives in device-protected storage, so it can be read before the
            // user unlocks the device. moveSharedPreferencesFrom migrates an existing
            // credential-protected file; if the move fails, the old location keeps being used.
            val prefs = if (Build.VERSION.SDK_INT >= 24) {
                val dpc = context.createDeviceProtectedStorageContext()
                dpc.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
                if (dpc.moveSharedPreferencesFrom(context, prefsFile)) {
                    dpc.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
                }
                else {
                    context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
                }
            }
            else {
                context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
            }
            val editor = prefs.edit()
            // The key is spelled next_alem_time. scheduleAlarm writes the same key, so the two
            // must change together.
            editor.remove("next_alem_time")
            editor.apply()
        }

        @JvmStatic
        fun scheduleAlarm(context: Context, alarmTime: Long, save: Boolean) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.setClass(context, AlarmReceiver::class.java)
            // This PendingIntent matches the one cancelNextAlarm builds. AlarmManager therefore
            // replaces an earlier alarm for the same operation instead of adding a second one.
            val pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE);
            // From API 31 exact alarms need permission. When canScheduleExactAlarms is false no
            // alarm is set, but the time is still saved if save is true.
            val can = if (Build.VERSION.SDK_INT >= 31) {
                am.canScheduleExactAlarms()
            } else {
                true
            }
            val clkIntent = Intent(context, StartActivity::class.java)
            // Request code 1 keeps this activity PendingIntent separate from the broadcast one.
            // The system opens it when the user taps the shown alarm-clock info.
            val clkPending = PendingIntent.getActivity(context, 1, clkIntent, PendingIntent.FLAG_MUTABLE)
            if (can) {
                val ainfo = AlarmManager.AlarmClockInfo(alarmTime, clkPending)
                am.setAlarmClock(ainfo, pending)
            }
            if (save) {
                val prefsFile = context.packageName + "_preferences"
                val prefs = if (Build.VERSION.SDK_INT >= 24) {
                    val dpc = context.createDeviceProtectedStorageContext()
                    dpc.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
                    if (dpc.moveSharedPreferencesFrom(context, prefsFile)) {
                        dpc.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
                    }
                    else {
                        context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
                    }
                }
                else {
                    context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
                }
                val editor = prefs.edit()
                editor.putLong("next_alem_time", alarmTime)
                editor.apply()
            }
        }

        @JvmStatic
        fun launchOnLifecycle(activity: AppCompatActivity){
            // Runs loadBackImage on the main dispatcher in the activity's lifecycleScope, so the
            // work is cancelled when the activity is destroyed. Nothing starts if the activity is
            // already finishing or destroyed.
            val appClient = PeaceSignsApi.instance
            if (!activity.isDestroyed && !activity.isFinishing){
                val scope = activity.lifecycleScope
                scope.launch(Dispatchers.Main) { loadBackImage(activity , appClient) }
            }
        }

        // The helpers from here on only post a request name plus arguments; the bus handler does
        // the UI work. The name string and the argument order must match what that handler reads.
        // This one uses postWithCallback, and the callback receives a Boolean.
        @JvmStatic
        fun showConfirmDialog(sender: Any, title: String, message: String, buttons: Array<String>, callback: (Boolean) -> Unit) {
            MessageBus.instance.postWithCallback(sender, "Confirm3", title, message, buttons, callback)
        }

        @JvmStatic
        fun navigateBack(sender: Any) {
            AppHelper.postToBus(MessageBus.instance, sender, "NavigateBack", null)
        }

        @JvmStatic
        fun navigateTo(action: Int, sender: Any) {
            AppHelper.postToBus(MessageBus.instance, sender, "NavigateTo", action)
        }

        @JvmStatic
        fun navigateToHome(sender: Any) {
            AppHelper.postToBus(MessageBus.instance, sender, "NavigateToHome", null)
        }

        // Uses the separate name NavigateTo2, so handlers can tell this routeId-plus-bundle form
        // from navigateTo. A null bundle is passed on as null.
        @JvmStatic
        fun navigateToWithBundle(sender: Any, routeId: Int, bundle: Bundle?) {
            AppHelper.postToBus(MessageBus.instance, sender, "NavigateTo2", routeId, bundle)
        }

        @JvmStatic
        fun openUrl(sender: Any, url: String) {
            AppHelper.postToBus(MessageBus.instance, sender, "OpenUrl", url)
        }

        @JvmStatic
        fun setMute(sender: Any, mute: Boolean) {
            AppHelper.postToBus(MessageBus.instance, sender, "SetMute", mute)
        }

        @JvmStatic
        fun showAlert(sender: Any, message: String, callback: (() -> Unit)?) {
            AppHelper.postToBus(MessageBus.instance, sender, "ShowAlert", message, callback)
        }

        // Posts the resource id with a null trailing argument, the same two-argument shape
        // showAlert uses.
        @JvmStatic
        fun showAlertByResource(sender: Any, messageId: Int) {
            AppHelper.postToBus(MessageBus.instance, sender, "ShowAlertByResource", messageId, null)
        }

        @JvmStatic
        fun showDialog(sender: Any, layout: Int, alert: Map<Int, String>?, placeHolders: Array<Int>?, callback: Any?) {
            MessageBus.instance.postWithCallback(sender, "ShowDialog", layout, alert, placeHolders, callback)
        }

        // current is the preselected index, and the callback is handed back an Int.
        @JvmStatic
        fun showRadioList(sender: Any, title: String, list: Array<String>, current: Int, callback: (Int) -> Unit) {
            MessageBus.instance.postWithCallback(sender, "ShowRadioList", title, list, current, callback)
        }

        @JvmStatic
        fun showToast(sender: Any, message: String) {
            AppHelper.postToBus(MessageBus.instance, sender, "ShowToast", message)
        }

        @JvmStatic
        fun slideDown(sender: Any, id: Int, millis: Long, callback: (() -> Unit)?) {
            AppHelper.postToBus(MessageBus.instance, sender, "SlideDown", id, millis, callback)
        }

        // Both slide-in/out helpers fix the duration at 300 ms. Only slideDown and slideUp let the
        // caller set millis.
        @JvmStatic
        fun slideInOut(left: Int, center: Int, sender: Any) {
            AppHelper.postToBus(MessageBus.instance, sender, "SlideInOut", left, center, 300L)
        }

        @JvmStatic
        fun slideOutIn(left: Int, center: Int, sender: Any) {
            AppHelper.postToBus(MessageBus.instance, sender, "SlideOutIn", left, center, 300L)
        }

        // @JvmOverloads gives Java callers a two-argument overload in which millis defaults to
        // 300.
        @JvmStatic @JvmOverloads
        fun slideUp(sender: Any, id: Int, millis: Long = 300L) {
            AppHelper.postToBus(MessageBus.instance, sender, "SlideUp", id, millis, null)
        }

        @JvmStatic
        fun startMain(sender: Any, isSubKey: Boolean, uid: Int) {
            AppHelper.postToBus(MessageBus.instance, sender, "StartMain", isSubKey, uid)
        }

        @JvmStatic
        fun showWelcome(sender: Any) {
            AppHelper.postToBus(MessageBus.instance, sender, "Welcome", null)
        }

        // The contract screen's "manage" button: the Play subscription management page.
        @JvmStatic
        fun openManage(sender: Any) {
            AppHelper.postToBus(MessageBus.instance, sender, "OpenUrl", "https://play.google.com/store/account/subscriptions")
        }

        // The urgent answer screen's retry button: asks the screen to load its question again.
        @JvmStatic
        fun retry(sender: Any) {
            AppHelper.postToBus(MessageBus.instance, sender, "Retry", null)
        }

        // The step dialog's next page (forward) or previous page.
        @JvmStatic
        fun showNext(sender: Any, forward: Boolean) {
            AppHelper.postToBus(MessageBus.instance, sender, "ShowNext", forward)
        }

        // Only a Dialog that is showing gets dismissed. Any DialogInterface is still removed from
        // AppConstants.dialogList, so a hidden dialog stops being tracked too.
        @JvmStatic
        fun dismissDialog(dialog: DialogInterface) {
            if (dialog is Dialog && dialog.isShowing) {
                dialog.dismiss()
            }
            if (AppConstants.dialogList.contains(dialog)) {
                AppConstants.dialogList.remove(dialog)
            }
        }

        @JvmStatic
        fun dismissAllDialogs(): Boolean {
            var result = false
            for (dlg in AppConstants.dialogList){
                if (dlg is Dialog && dlg.isShowing) {
                    dlg.dismiss()
                    result = true
                }
            }
            AppConstants.dialogList.clear()
            return result
        }

        @JvmStatic
        fun getViewBounds(layout: TabLayout, view: View?): RectF {
            if (view == null) return RectF()
            if (layout.isTabIndicatorFullWidth || view !is k_2) return RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
            val contentWidth = view.contentWidth
            val contentHeight = view.contentHeight
            val minWidth = ViewUtils.dpToPx(view.context, 24).toInt()
            val tabWidth = if (contentWidth < minWidth) minWidth else contentWidth
            // Integer division, so odd sizes lose a pixel. A content width of 41 gives halves of
            // 20, making the rectangle 40 wide.
            val tabViewCenterX = ((view.left + view.right) / 2)
            val tabViewCenterY = ((view.top + view.bottom) / 2)
            val contentLeft = tabViewCenterX - tabWidth / 2
            val contentTop = tabViewCenterY - contentHeight / 2
            val contentRight = tabViewCenterX + tabWidth / 2
            val contentBottom = tabViewCenterY + contentHeight / 2
            return RectF(contentLeft.toFloat(), contentTop.toFloat(), contentRight.toFloat(), contentBottom.toFloat())
        }

        @JvmStatic
        fun deleteSurroundingText(ic: InputConnection?, editable: Editable?, beforeLength: Int, afterLength: Int, inCodePoints: Boolean): Boolean {
            // Deletes around a collapsed cursor only when the range touches an EmojiSpan, widening
            // it so each such span goes whole. Returns false without deleting for null arguments,
            // negative lengths, no selection, a non-empty selection, a broken surrogate pair in
            // code-point mode, or no emoji span in range.
            if (editable == null || ic == null || beforeLength < 0 || afterLength < 0) return false
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) return false
            var start: Int
            var end: Int
            if (inCodePoints) {
                // Step back over beforeLength code points; a broken surrogate pair gives -1
                var beforeLength1 = Math.max(beforeLength, 0)
                start = selectionStart
                // A cursor outside the text is treated as a failure (-1), just like a broken pair.
                if (start >= 0 && editable.length >= start && beforeLength1 >= 0) {
                    var sym = false
                    while (beforeLength1 > 0) {
                        // Reaching the start of the text ends the walk early at 0, unless a low
                        // surrogate is still waiting for its high half, which makes the result -1.
                        if (--start < 0) {
                            start = if (sym) -1 else 0
                            break
                        }
                        val c = editable[start]
                        // sym means the char just passed was a low surrogate. The pair counts as
                        // one code point only if this char is its high surrogate. Example: "a"
                        // plus a two-char emoji with the cursor at 3 and beforeLength 1: index 2
                        // sets sym, index 1 completes it, so start is 1.
                        if (sym) {
                            if (!Character.isHighSurrogate(c)) {
                                start = -1
                                break
                            }
                            beforeLength1--
                            sym = false
                        }
                        else if (!Character.isSurrogate(c)) {
                            beforeLength1--
                        }
                        else if (Character.isHighSurrogate(c)) {
                            start = -1
                            break
                        }
                        else {
                            sym = true
                        }
                    }
                }
                else {
                    start = -1
                }
                // Step forward over afterLength code points the same way
                var afterLength1 = Math.max(afterLength, 0)
                end = selectionEnd
                val length = editable.length
                if (end >= 0 && length >= end && afterLength1 >= 0) {
                    var sym = false
                    while (afterLength1 > 0) {
                        // Reaching the end stops at length, unless a high surrogate was read and
                        // its low half is missing.
                        if (end >= length) {
                            end = if (sym) -1 else length
                            break
                        }
                        val c = editable[end]
                        if (sym) {
                            if (!Character.isLowSurrogate(c)) {
                                end = -1
                                break
                            }
                            afterLength1--
                            ++end
                            sym = false
                        }
                        else if (!Character.isSurrogate(c)) {
                            afterLength1--
                            ++end
                        }
                        else if (Character.isLowSurrogate(c)) {
                            end = -1
                            break
                        }
                        else {
                            // A high surrogate is stepped past, and the next char must be its low
                            // surrogate before the code point is counted.
                            ++end
                            sym = true
                        }
                    }
                }
                else {
                    end = -1
                }
                if (start == -1 || end == -1) {
                    return false
                }
            }
            else {
                // In char mode the range is only clamped to the text. For example, cursor 2 with
                // beforeLength 5 gives start 0.
                start = Math.max(selectionStart - beforeLength, 0)
                end = Math.min(selectionEnd + afterLength, editable.length)
            }
            // Each span found widens start and end to the span's own edges, so no emoji is left
            // half removed. The range is then clamped to the text again.
            val spans = editable.getSpans(start, end, EmojiSpan::class.java)
            if (spans != null && spans.isNotEmpty()) {
                for (span in spans) {
                    val st = editable.getSpanStart(span)
                    val en = editable.getSpanEnd(span)
                    start = Math.min(st, start)
                    end = Math.max(en, end)
                }
                start = Math.max(start, 0)
                end = Math.min(end, editable.length)
                // The batch edit groups the deletion into one update for the input connection.
                ic.beginBatchEdit()
                editable.delete(start, end)
                ic.endBatchEdit()
                return true
            }
            return false
        }
    }

    /**
     * Shows the cached background at once, then starts the refresh and registers the receiver, in
     * that order. Views missing from the activity's layout are skipped.
     */
    fun initBackground(activity: AppCompatActivity){
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
        val ctx = MyApplication.appContext as MyApplication
        // Both an id above 0 and a non-empty name must be saved before the cached file is read.
        val codeID = AppHelper.getIntPrefCompat(0, ctx, "BackImageID")
        val codeName = AppHelper.getDeviceProtectedPrefs(ctx).getString("BackImageName", "")!!
        if (codeID > 0 && codeName != ""){
            val file = File(ctx.filesDir, "PeaceSignBackImageFile")
            if (file.exists()){
                val byteData = file.readBytes()
                // decodeByteArray returns null for bytes it cannot decode; in that case the views
                // are given a null bitmap.
                AppHelper.bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.size)
                AppHelper.backImageId = codeID
                AppHelper.backImageName = codeName
                val view = activity.findViewById<ImageView>(R.id.backImageView)
                // The tag marks a view that is already filled, so a repeat call leaves it alone.
                // The second view is also made visible.
                if (view != null && view.tag == null) {
                    view.tag = true
                    view.setImageBitmap(AppHelper.bitmap)
                }
                val view2 = activity.findViewById<ImageView>(R.id.backImageView2)
                if (view2 != null && view2.tag == null) {
                    view2.tag = true
                    view2.setImageBitmap(AppHelper.bitmap)
                    view2.visibility = View.VISIBLE
                }
            }
        }
        // A failing launch is tried once more. A second failure shows an alert with a fixed
        // message followed by the exception text, sent with this object as sender.
        try {
            launchOnLifecycle(activity)
        }
        catch (eex: Exception) {
            try {
                launchOnLifecycle(activity)
            }
            catch (ex: Exception) {
                showAlert(this, "\u753b\u50cf\u306e\u66f4\u65b0\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\n" + ex, null)
            }
        }
        // The receiver is stored in AppHelper.receiver and listens for the time-changed and
        // date-changed actions.
        AppHelper.receiver = AppBroadcastReceiver(0, activity)
        // From API 26 it is registered through ContextCompat with RECEIVER_NOT_EXPORTED, so other
        // apps cannot send to it; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.registerReceiver(activity, AppHelper.receiver as AppBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        else {
            activity.registerReceiver(AppHelper.receiver!!, intentFilter)
        }
    }

    /**
     * Moves the indicator between two tabs. The left and right edges are interpolated by fraction
     * between the two getViewBounds results, while top and bottom stay as they are. Example: start
     * 100 to 200, end 300 to 500, fraction 0.5 gives left 200 and right 350. A null tab counts as
     * an empty rectangle at 0.
     */
    fun setIndicatorBounds( layout: TabLayout, startTab: View?, endTab: View?, fraction: Float, indicator: Drawable ) {
        val startBounds: RectF = getViewBounds(layout, startTab)
        val endBounds: RectF = getViewBounds(layout, endTab)
        val left: Int = AnimationUtils.lerp(startBounds.left.toInt(), endBounds.left.toInt(), fraction)
        val right: Int = AnimationUtils.lerp(startBounds.right.toInt(), endBounds.right.toInt(), fraction)
        indicator.setBounds(left, indicator.bounds.top, right, indicator.bounds.bottom)
    }

    /**
     * kind picks the query. 10 builds a LocalDateTime from q, 14 hands this object to q.query, and
     * 15 returns the zone id or falls back to the offset. Any other value returns the LocalDate of
     * q's epoch day, so epoch day 0 gives 1970-01-01; it returns null when q lacks that field.
     */
    override fun queryFrom(q: TemporalAccessor): Any? {
        return when (kind) {
            10 -> LocalDateTime.from( q )
            14 -> q.query(this)
            15 -> q.query(TemporalQueries.zoneId()) ?: q.query(TemporalQueries.offset())
            else -> {
                val epochDayField = ChronoField.EPOCH_DAY
                if (q.isSupported(epochDayField)) {
                    val epochDay = q.getLong(epochDayField)
                    LocalDate.ofEpochDay(epochDay)
                }
                else {
                    null
                }
            }
        }
    }

    fun resolveValue(value: C1.l_2): Any? { return null }
    override fun onCloseMenu(menu: MenuBuilder, action: Boolean) {}
    fun createReference(binding: ViewDataBinding, localFieldId: Int, queue: ReferenceQueue<Any>?): WeakListener { return WeakPropertyListener( binding, localFieldId, queue ).listener }
    /**
     * Both accessors cast info to L.h_2, so a value of another type throws ClassCastException and
     * null throws NullPointerException.
     */
    fun getCount(info: Any?): Int { return (info as L.h_2).c }
    fun isEnabled(info: Any?): Boolean { return (info as L.h_2).d }
    fun matches(sequence: CharSequence): Boolean { return false }

    /**
     * Finds the remote module version, and returns 0 when none can be found. The first call
     * decides under a lock whether the class-loader path is used and stores that choice in
     * P1.e_2.d; later calls just read it. With that path the version comes from P1.e_2.c. Without
     * it, the loader service is asked over binder, with the call chosen by the loader's own
     * version.
     */
    override fun zzb(context: Context, moduleId: String, useDynamicLoader: Boolean): Int {
        try {
            var useV2: Boolean? = null
            // Locking on the P1.e_2 class means only one thread makes the choice. The others wait,
            // then read the stored result.
            synchronized(P1.e_2::class.java) {
                useV2 = P1.e_2.d
                if (useV2 == null) {
                    try {
                        // Reads the static sClassLoader field of DynamiteLoaderClassLoader by
                        // reflection through the app's class loader. Its value records an earlier
                        // outcome: the system loader means the path is not used, and any other
                        // loader means it was set up.
                        val declaredField = context.applicationContext.classLoader
                            .loadClass(DynamiteModule.DynamiteLoaderClassLoader::class.java.name)
                            .getDeclaredField("sClassLoader")
                        synchronized(declaredField.declaringClass) {
                            val loader = declaredField.get(null) as ClassLoader?
                            if (loader === ClassLoader.getSystemClassLoader()) {
                                useV2 = false
                            }
                            else if (loader != null) {
                                // A LoadingException here is ignored, and the path is still marked
                                // usable.
                                try {
                                    P1.e_2.d(loader)
                                }
                                catch (ignored: DynamiteModule.LoadingException) {
                                }
                                useV2 = true
                            }
                            else {
                                // Returns 0 at once with nothing stored, so the next call goes
                                // through this check again.
                                if (!P1.e_2.e(context)) {
                                    return 0
                                }
                                if (!P1.e_2.f && !java.lang.Boolean.TRUE.equals(null)) {
                                    try {
                                        // If the module path is missing or empty, the fetched
                                        // version is returned without building a loader. P1.e_2.d
                                        // stays null, so the next call decides again.
                                        val remoteVersion = P1.e_2.c(context, moduleId, useDynamicLoader, true)
                                        val modulePath = P1.e_2.e
                                        if (modulePath == null || modulePath.isEmpty()) {
                                            return remoteVersion
                                        }
                                        // Reuses the loader from P1.f_2.O() when there is one.
                                        // Otherwise it builds one over the system class loader,
                                        // with a different builder from API 29.
                                        var moduleLoader = P1.f_2.O()
                                        if (moduleLoader == null) {
                                            if (Build.VERSION.SDK_INT >= 29) {
                                                P1.a_2.b()
                                                val path = P1.e_2.e
                                                Preconditions.checkNotNull(path)
                                                moduleLoader = P1.a_2.a(ClassLoader.getSystemClassLoader(), path)
                                            }
                                            else {
                                                val path = P1.e_2.e
                                                Preconditions.checkNotNull(path)
                                                val systemClassLoader = ClassLoader.getSystemClassLoader()
                                                moduleLoader = P1.g_2(path, systemClassLoader)
                                            }
                                        }
                                        P1.e_2.d(moduleLoader)
                                        // Storing the loader in sClassLoader and setting d to true
                                        // makes later calls take the class-loader branch right
                                        // away.
                                        declaredField.set(null, moduleLoader)
                                        P1.e_2.d = true
                                        return remoteVersion
                                    }
                                    catch (e: DynamiteModule.LoadingException) {
                                        // Storing the system class loader records that the path is
                                        // not used, so later checks of sClassLoader give false
                                        // without trying again.
                                        declaredField.set(null, ClassLoader.getSystemClassLoader())
                                    }
                                }
                                else {
                                    declaredField.set(null, ClassLoader.getSystemClassLoader())
                                }
                                useV2 = false
                            }
                        }
                    }
                    catch (e: ClassNotFoundException) {
                        Log.w("DynamiteModule", "Failed to load module via V2: " + e.toString())
                        useV2 = false
                    }
                    catch (e: IllegalAccessException) {
                        Log.w("DynamiteModule", "Failed to load module via V2: " + e.toString())
                        useV2 = false
                    }
                    catch (e: NoSuchFieldException) {
                        Log.w("DynamiteModule", "Failed to load module via V2: " + e.toString())
                        useV2 = false
                    }
                    P1.e_2.d = useV2
                }
            }
            // useV2 is non-null here, because every path that leaves the lock without returning
            // assigns it.
            if (useV2!!) {
                try {
                    return P1.e_2.c(context, moduleId, useDynamicLoader, false)
                }
                catch (e: DynamiteModule.LoadingException) {
                    Log.w("DynamiteModule", "Failed to retrieve remote module version: " + e.message)
                    return 0
                }
            }
            val loaderService = P1.e_2.f(context) ?: return 0
            val cursorHolder: ThreadLocal<*>
            val remoteCursor: Cursor?
            try {
                // Transaction code 6 returns the loader's own version, which decides which call
                // can answer.
                val versionParcel = loaderService.g(loaderService.i(), 6)
                val loaderVersion = versionParcel.readInt()
                versionParcel.recycle()
                // Older loaders only answer through the plain version calls
                if (loaderVersion < 3) {
                    // Loader version 2 uses code 5 and older loaders use code 3. Both send the
                    // wrapped context, the module id and a 0/1 flag, and read one int back.
                    if (loaderVersion == 2) {
                        Log.w("DynamiteModule", "IDynamite loader version = 2, no high precision latency measurement.")
                        val wrappedContext = ObjectWrapper.wrap(context)
                        val request = loaderService.i()
                        W1.a_2.c(request, wrappedContext)
                        request.writeString(moduleId)
                        request.writeInt(if (useDynamicLoader) 1 else 0)
                        val reply = loaderService.g(request, 5)
                        val moduleVersion = reply.readInt()
                        reply.recycle()
                        return moduleVersion
                    }
                    Log.w("DynamiteModule", "IDynamite loader version < 2, falling back to getModuleVersion2")
                    val wrappedContext = ObjectWrapper.wrap(context)
                    val request = loaderService.i()
                    W1.a_2.c(request, wrappedContext)
                    request.writeString(moduleId)
                    request.writeInt(if (useDynamicLoader) 1 else 0)
                    val reply = loaderService.g(request, 3)
                    val moduleVersion = reply.readInt()
                    reply.recycle()
                    return moduleVersion
                }
                // A per-thread holder: if it already has a cursor, that cursor's first column is
                // the answer and no binder call is made.
                cursorHolder = P1.e_2.i
                val holder = cursorHolder.get() as P1.h_2?
                if (holder != null) {
                    val cached = holder.a
                    if (cached != null) {
                        return cached.getInt(0)
                    }
                }
                // The newest path passes the Long held in P1.e_2.j and unwraps the reply as a
                // Cursor, which may be null.
                remoteCursor = ObjectWrapper.unwrap<Any?>(loaderService.r(ObjectWrapper.wrap(context), moduleId, useDynamicLoader, P1.e_2.j.get() as Long?)) as Cursor?
            }
            catch (e: RemoteException) {
                Log.w("DynamiteModule", "Failed to retrieve remote module version: " + e.message)
                return 0
            }
            // cursor holds whatever must be closed at the end; a cursor handed to the holder stays
            // open.
            var cursor: Cursor? = null
            var version = 0
            var found = false
            try {
                if (remoteCursor == null || !remoteCursor.moveToFirst()) {
                    Log.w("DynamiteModule", "Failed to retrieve remote module version.")
                }
                else {
                    found = true
                    version = remoteCursor.getInt(0)
                    // A positive version is kept in the holder only if a holder exists and is
                    // empty. Otherwise the cursor is closed after reading, and version 0 always
                    // closes it.
                    if (version > 0) {
                        val current = cursorHolder.get() as P1.h_2?
                        if (current != null && current.a == null) {
                            // Kept open so later lookups on this thread can reuse it
                            current.a = remoteCursor
                        }
                        else {
                            cursor = remoteCursor
                        }
                    }
                    else {
                        cursor = remoteCursor
                    }
                }
            }
            catch (e: Throwable) {
                remoteCursor?.close()
                throw e
            }
            // No row means no version: the cursor is closed and 0 returned.
            if (!found) {
                remoteCursor?.close()
                return 0
            }
            cursor?.close()
            return version
        }
        catch (e: Throwable) {
            try {
                Preconditions.checkNotNull(context)
            }
            catch (e2: Exception) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", e2)
            }
            throw e
        }
    }

    /**
     * Only forces the cast. A value that is not Y1.d_2 throws ClassCastException, and null throws
     * NullPointerException.
     */
    override fun b(value: Any?) { (value as Y1.d_2).javaClass }

    /**
     * Sends transaction 1 on the service binder, with the interface token and a T1.f_2 built from
     * the completion source as the callback binder. readException rethrows a failure reported by
     * the remote side. finally recycles both parcels whether transact succeeds or throws.
     */
    override fun accept(obj: Any, source: Any) {
        val client = obj as T1.e_2
        val completionSource = source as TaskCompletionSource<*>
        val service = client.q() as T1.d_2
        val callback = T1.f_2(completionSource)
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService")
        data.writeStrongBinder(callback)
        val reply = Parcel.obtain()
        try {
            service.b.transact(1, data, reply, 0)
            reply.readException()
        }
        finally {
            data.recycle()
            reply.recycle()
        }
    }

    /**
     * Gets local and remote versions from the same IVersions, asking for the remote one with the
     * dynamic-loader flag true. The selection is 0 when both are 0, 1 when remote is at least
     * local, and -1 otherwise. Example: local 5 and remote 5 give 1; local 7 and remote 3 give -1.
     */
    override fun selectModule(context: Context, moduleId: String, localAvailability: DynamiteModule.VersionPolicy.IVersions): DynamiteModule.VersionPolicy.SelectionResult {
        val result = DynamiteModule.VersionPolicy.SelectionResult()
        val localVersion = localAvailability.zza(context, moduleId)
        result.localVersion = localVersion
        val remoteVersion = localAvailability.zzb(context, moduleId, true)
        result.remoteVersion = remoteVersion
        if (result.localVersion == 0 && remoteVersion == 0) { result.selection = 0 }
        else {
            if (result.remoteVersion >= result.localVersion) { result.selection = 1 }
            else { result.selection = -1 }
        }
        return result
    }
    override fun zza(context: Context, moduleId: String): Int { return P1.e_2.a(context, moduleId) }
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean { return false }
    /**
     * Each call builds a new D1.r_2 around a fresh single-thread executor.
     */
    override fun get(): Any { return D1.r_2( 2, Executors.newSingleThreadExecutor() ) }

}
