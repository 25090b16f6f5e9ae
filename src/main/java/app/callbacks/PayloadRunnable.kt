/*
 * Packs many unrelated posted actions into one Runnable class, so a single type can be handed to
 * handlers, executors and future listeners. The constructor stores type and payload once. run
 * dispatches on type, casts the payload and performs that action on whichever thread runs it. Some
 * branches post further work of their own: the worker delegation in type 13 attaches a type 14
 * PayloadRunnable that cancels its constraint job, and type 25 posts a DispatchCallback onto a
 * task's queue. The two longest actions, emoji font loading and joined preference saving, sit in
 * private helpers that read the same payload.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.ProcessLifecycleOwnerState
import androidx.lifecycle.Lifecycle
import workers.CoroutineWorker
import workers.ConstraintTrackingWorker

import anim.AnimationTarget
import anim.ItemAnimator
import app.auth.PeaceSignsApi
import com.appsflyer.internal.copy.AFLogger
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import androidx.emoji2.text.MetadataRepo
import components.ComponentTask
import components.DrawnExecutor
import androidx.work.impl.constraints.listen
import android.content.DialogInterface
import emoji.FontMetadataLoader
import endicon.ClearIconDelegate
import endicon.DropdownIconDelegate
import executors.DirectExecutor
import androidx.core.provider.FontsContractCompat
import fragments.FragmentBase
import fragments.TransitionState
import futures.CancelledMarker
import app.action.AppUtils

import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.ArrayList

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineDispatcher
import androidx.work.impl.WorkManagerImpl
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.StartActivity
import jp.taltevia.peacesigns.models.CustomerLocationModel
import model.AnimationRequest
import prefs.PreferenceQueue
import queues.TaskQueue
import recreate.RecreateCallbacks
import recreate.Recreator
import kotlin.jvm.internal.Ref
import scheduling.ScheduledTask
import signals.TransitionListener
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.core.graphics.TypefaceCompat
import app.faq.ContractViewModel
import androidx.work.ListenableWorker
import androidx.core.graphics.TypefaceCompatUtil
import workers.WorkLog
import workers.WorkerCreator
import app.util2.AppHelper
import worktags.TrackingTags

/**
 * Runs one of several UI or background actions chosen by type. The payload is cast to the class
 * that type expects, so a mismatched payload throws ClassCastException, and any type outside 0..25
 * is treated as a CarouselLayoutManager.
 */
class PayloadRunnable : Runnable {

    // member
    val type: Int
    /**
     * Held as Any and cast only inside run, so a wrong payload fails when the runnable runs, not
     * when it is built.
     */
    val payload: Any


    // constructor
    constructor(type: Int, payload: Any) {
        // type : 0 = cancel dialog
        //        1 = show view
        //        2 = finish StartActivity
        //        3 = recreate Activity
        //        4 = run item animation
        //        5 = send customer location
        //        6 = reset customer state and reload user info
        //        7 = settle side sheet
        //        8 = cancel job when the future was cancelled
        //        9 = show SoftInput
        //        10 = show end icon
        //        11 = sync dropdown popup state
        //        12 = request TextInputLayout layout
        //        13 = run ConstraintTrackingWorker delegate
        //        14 = cancel job
        //        15 = dispatch process lifecycle pause/stop
        //        16 = Font Load
        //        17 = run pending runnable once
        //        18 = run component task
        //        19 = AFLogger callback
        //        20 = time picker update
        //        21 = saveStringSet.
        //        22 = finish FCM intent after timeout
        //        23 = restore fragment view state
        //        24 = check transition listeners
        //        25 = post callback to task queue
        this.type = type
        this.payload = payload
    }

    
    // Runnable override
    override fun run() {

        // run keeps no state of its own between calls. Any difference on a repeat run comes from
        // the payload, as in types 17 and 23, which clear their payload's field after use.
        when (this.type) {
            // cancel, unlike dismiss, also notifies the dialog's OnCancelListener before it
            // closes.
            0 -> (this.payload as DialogInterface)
                    .also { it.cancel() }

            // The view is read from the ref when run executes, so the element current at that
            // moment is shown; a null element makes the cast throw.
            1 -> (this.payload as Ref.ObjectRef<*>)
                    .also { (it.element as View).visibility = View.VISIBLE }

            // finish only starts closing StartActivity; its destruction follows later on the main
            // thread.
            2 -> (this.payload as StartActivity)
                    .also { it.finish() }

            // For example, on API 27 with relaunchMethod and a stop method present, the reflective
            // relaunch runs. On API 25 the same setup registers the callbacks and posts both q0_2
            // tasks but still ends in recreate().
            3 -> (this.payload as Activity).also { act ->
                if (act.isFinishing) {
                    // A finishing activity is left alone rather than recreated.
                    return
                }
                // From API 28, recreate is used directly and none of the reflection fields are
                // consulted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // API 28+ can recreate directly.
                    act.recreate()
                    return
                }

                // The reflection path is skipped only on API 26/27 when Recreator.relaunchMethod
                // is null. On any other version it is kept, and the check below then needs at
                // least one stop method.
                var useReflection: Boolean = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) or (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1);
                useReflection = if (useReflection && Recreator.relaunchMethod == null) false else true
                // Without a stop method, or with reflection ruled out, a plain recreate is used.
                if (!useReflection || !(Recreator.performStopMethod != null || (Recreator.performStopLegacyMethod != null))) {
                    // For example, API 26 with relaunchMethod null, or any version below 28 with
                    // both stop methods null, lands here.
                    act.recreate()
                    return
                }

                // Reflection-based code path.
                try {
                    // Both values are read reflectively from the activity; a failing read throws
                    // into the catch below and ends in a plain recreate.
                    val token = Recreator.tokenField.get(act)
                    val instance = Recreator.mainThreadField.get(act)
                    // There's no token, or no instance.
                    if (token == null || instance == null) {
                        act.recreate()
                        return
                    }

                    // Begin lifecycle tracking.
                    val application = act.application
                    // The same callbacks object goes to both posted q0_2 tasks, the one before the
                    // relaunch and the one in finally, so they refer to one registration.
                    val callbacks = RecreateCallbacks(act)
                    application.registerActivityLifecycleCallbacks(callbacks)
                    // The callbacks are registered before the relaunch call, so they see the
                    // lifecycle events it causes.
                    Recreator.mainHandler.post(q0_2 (callbacks, 3, token))

                    try {
                        // Below API 26 this path still ends in a plain recreate; the reflective
                        // relaunch is used only on 26/27.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                            val resumeActivityMethod = Recreator.relaunchMethod!!
                            // The ten arguments pass the token, with null, zero and false for the
                            // rest. If they don't fit relaunchMethod's parameters, invoke throws,
                            // the finally post still runs, and the catch falls back to recreate().
                            resumeActivityMethod.invoke(
                                instance,
                                token,
                                null,
                                null,
                                0,
                                false,
                                null,
                                null,
                                false,
                                false
                            )
                        } else {
                            act.recreate()
                        }
                    } finally {
                        // Stop lifecycle tracking.
                        Recreator.mainHandler.post(q0_2 (application, 4, callbacks))
                    }
                    // Skips the fallback below. Any Throwable from the reflective calls instead
                    // drops through to a plain recreate.
                    return
                } catch (throwable: Throwable) {
                    // Fall back to a plain recreate.
                }
                // Reached only from the catch, since every other path above returns first.
                act.recreate()
            }

            4 -> (this.payload as AnimationRequest)
                    .also {
                        // With a null animator the request does nothing, and item and view are
                        // cast only when an animator exists.
                        val animator = it.animator as ItemAnimator?
                        if (animator != null) { animator.animate(it.item as AnimationTarget, it.view as View, true) }
                    }

            5 -> {
                val app = this.payload as MyApplication
                val api = PeaceSignsApi.instance;
                // Without a login result, use the stored login info as token.
                if ((app.loginResult == null)) {
                    val loginInfo = AppHelper.getSecurePref("login_info")
                    // With neither a login result nor stored login info, no location is sent.
                    if ((loginInfo == null) or (loginInfo == "")) {
                        return
                    } else {
                        // This overwrites whatever token the client held before.
                        api.client.authToken = loginInfo
                    }
                }

                var loc: Location? = null
                // A failure to read the location is swallowed, and then nothing is posted.
                try { loc = AppHelper.getLastKnownLocation(app) } catch ( ignore: Exception ) { }
                if (loc != null) {
                    try {
                        val customerLocation = CustomerLocationModel();
                        customerLocation.latitude = loc.latitude
                        customerLocation.longitude = loc.longitude
                        // Errors from the post are swallowed, so the token reset below still runs
                        // after a failed request.
                        api.updateCustomerLocation(customerLocation);
                    } catch ( ignore: Exception ) { }
                    // With no login result, the token borrowed from the stored login info is reset
                    // to null after posting.
                    if ((app.loginResult == null)) {
                        api.client.authToken = null
                    }
                }
            }

            // The success flag, processing flag and cached customer results are cleared before
            // loadUserInfo, so the reload starts from an empty state.
            6 -> (this.payload as ContractViewModel)
                    .also { it.isSuccessData.value = false; it.isProcessing = false; it.customerResults.clear(); it.loadUserInfo(); }

            7 -> (this.payload as SettleRunnable)
                    .also { t ->
                            t.pending = false;
                            // For example, with s null and r 2, x(targetState) is applied once;
                            // with s null and r any other value, nothing happens.
                            val behavior = t.behavior as SettleRunnable.Behavior;
                            // Keeps settling while behavior.s reports continueSettling. Otherwise
                            // the target state is applied directly, but only when r is 2.
                            if (behavior.s != null && behavior.s!!.continueSettling()) {
                                t.settle(t.targetState);
                            } else if (behavior.r == 2) {
                                behavior.x(t.targetState);
                            }
                        }

            // Any other value in it.p.d leaves the worker untouched.
            8 -> (this.payload as CoroutineWorker)
                    .also { if (it.p.d is CancelledMarker) { it.o.a(null) } }

            // Flags 0 passes neither SHOW_IMPLICIT nor SHOW_FORCED.
            9 -> (this.payload as View)
                    .also { (it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                                .showSoftInput(it, 0) }

            10 -> (this.payload as ClearIconDelegate)
                    .also { it.showIcon(true) }

            // The popup state is read once and written to both the icon and popupShowing, so the
            // two agree after this runs.
            11 -> (this.payload as DropdownIconDelegate)
                    .also { val b = it.autoCompleteView.isPopupShowing; it.setIconChecked(b); it.popupShowing = b; }

            // Only the inner EditText is laid out again; a layout without an EditText is left
            // alone.
            12 -> (this.payload as TextInputLayout)
                    .also{ it.editText?.requestLayout() }

            // Before the delegate starts, four checks run in order: the result is not yet
            // cancelled, a delegate class name exists, a worker was created, and a work spec is
            // stored. Each later failing check sets cw.r to failure and returns, while the first
            // returns without setting it.
            13 -> (this.payload as ConstraintTrackingWorker)
                    .also { cw ->
                        if (cw.r.value is CancelledMarker) {
                            return
                        }

                        // as? String turns a value of any other type into null, which then fails
                        // the work like a missing name.
                        val delegatedWorkerName: String? = cw.e.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME") as? String
                        val delegateLogger = WorkLog.get()
                        // A missing or empty delegate class name fails the work rather than
                        // retrying it.
                        if (delegatedWorkerName == null || delegatedWorkerName.isEmpty()) {
                            delegateLogger.error(
                                TrackingTags.tag,
                                "No worker to delegate to."
                            )
                            cw.r.set(ListenableWorker.Result.failure())
                            return
                        }

                        cw.s = WorkerCreator.createWorker(cw.d, delegatedWorkerName, cw.o)

                        if (cw.s == null) {
                            // This failure is logged at debug level, unlike the missing-name case,
                            // which logs an error.
                            delegateLogger.debug(TrackingTags.tag, "No worker to delegate to.")
                            cw.r.set(ListenableWorker.Result.failure())
                            return
                        }

                        val workDatabase = WorkManagerImpl.getInstance(cw.d)
                        // The spec is looked up by cw.e.a as a string; a spec missing from the
                        // database fails the work.
                        val workSpec = workDatabase.workDatabase.workSpecDao().getWorkSpec(cw.e.a.toString());
                        if (workSpec == null) {
                            cw.r.set(ListenableWorker.Result.failure())
                            return
                        }

                        val trackers = workDatabase.trackers
                        // A new tracker is built for each delegation, from the trackers held by
                        // the WorkManager instance.
                        val workConstraintsTracker = WorkConstraintsTracker(trackers)

                        // The watch job is started before the constraint check, so the listener
                        // attached next cancels it on every outcome, including the retry below.
                        val job: Job = workConstraintsTracker.listen(workSpec, workDatabase.workTaskExecutor.taskCoroutineDispatcher as CoroutineDispatcher, cw);
                        // The constraint watch job is cancelled once the result future completes.
                        // DirectExecutor runs that on the completing thread.
                        cw.r.addListener(PayloadRunnable(14, job), DirectExecutor(0));

                        // Unmet constraints ask for a retry, and the delegate is never started.
                        if (!(workConstraintsTracker.areAllConstraintsMet(workSpec))) {
                            delegateLogger.debug(
                                TrackingTags.tag,
                                "Constraints not met for delegate $delegatedWorkerName. Requesting retry."
                            )
                            cw.r.set(ListenableWorker.Result.retry())
                            return
                        }

                        delegateLogger.debug(
                            TrackingTags.tag,
                            "Constraints met for delegate $delegatedWorkerName"
                        )

                        // all constraints are met, now we can run the work
                        try {
                            // When the delegate's future completes, a DispatchTask of type 12
                            // holding cw and that future runs on the executor cw.e.c.
                            var innerFuture = cw.s!!.startWork()
                            innerFuture.addListener(DispatchTask(cw, 12, innerFuture), cw.e.c)
                        } catch (t: Throwable) {
                            val TAG = TrackingTags.tag;
                            val message = "Delegated worker ${delegatedWorkerName} threw exception in startWork."
                            // The stack trace is logged only when the logger level is DEBUG or
                            // lower.
                            if (delegateLogger.level <= Log.DEBUG) {
                                Log.d(TAG, message, t)
                            }

                            // Under the cw.p lock, cw.q decides whether a throwing startWork
                            // becomes a retry or a failure.
                            synchronized(cw.p) {
                                // The lock keeps the read of cw.q and the result it picks
                                // together, so no other holder of cw.p changes q in between.
                                if (cw.q) {
                                    delegateLogger.debug(
                                        TrackingTags.tag,
                                        "Constraints were unmet, Retrying."
                                    )
                                    cw.r.set(ListenableWorker.Result.retry())
                                } else {
                                    cw.r.set(ListenableWorker.Result.failure())
                                }
                            }
                        }

                    }

            // cancel(null) cancels with a default CancellationException; type 13 attaches this
            // branch to its result future.
            14 -> (this.payload as Job)
                    .also { it.cancel(null) }

            15 -> (this.payload as ProcessLifecycleOwnerState)
                    .also {
                        // ON_PAUSE is dispatched only when resumedCounter is 0. ON_STOP needs
                        // startedCounter to be 0 and a pause already dispatched (pauseSent), and
                        // stopSent then records the stop.
                        if (it.resumedCounter == 0) {
                            // pauseSent is set before the event is dispatched, so the ON_STOP
                            // check below sees it within the same run.
                            it.pauseSent = true;
                            it.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                        }
                        // For example, resumedCounter 0 and startedCounter 0 dispatch ON_PAUSE
                        // then ON_STOP in one run. With resumedCounter 1 and startedCounter 0,
                        // ON_STOP is dispatched only if an earlier run already sent a pause.
                        if (it.startedCounter == 0 && it.pauseSent) {
                            it.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                            it.stopSent = true;
                        }
                    }

            // The payload must be a FontMetadataLoader; loadFonts casts it itself.
            16 -> loadFonts()

            17 -> (this.payload as DrawnExecutor)
                    .also {
                        val pending = it.pendingRunnable
                        // Cleared after running, so a later run does nothing. If the runnable
                        // throws, it stays set.
                        if (pending != null) { pending.run(); it.pendingRunnable = null }
                    }

            18 -> ComponentTask.execute(this.payload as ComponentTask)

            19 -> AFLogger.c(this.payload as Function1<*, *>)

            20 -> (this.payload as com.google.android.material.timepicker.e_2)
                    .also { it.m() }

            // The payload must be a PreferenceQueue, cast inside saveStringSet.
            21 -> saveStringSet()

            22 -> (this.payload as com.google.firebase.messaging.H_2)
                    .also {
                        Log.w(
                            "FirebaseMessaging",
                            "Service took too long to process intent: " + it.a.action + " finishing."
                        )
                        // Logs first, then completes b with null to end the intent handling.
                        it.b.trySetResult(null)
                    }

            23 -> (this.payload as FragmentBase)
                .also {
                    // The stored state is handed to the controller before it is cleared, and a
                    // null savedViewState is passed through unchanged.
                    it.viewOwner.stateController.d(it.savedViewState)
                    // Cleared so the saved state is applied only once.
                    it.savedViewState = null
                }

            24 -> (this.payload as TransitionState)
                .also {
                    // The list is only checked, never modified or called, and the loop stops at
                    // the first null.
                    for (item in it.listeners as ArrayList<TransitionListener?>) {
                        // A null listener makes checkNotNull throw IllegalStateException.
                        checkNotNull(item)
                    }
                }

            25 -> (this.payload as ScheduledTask)
                .also {
                    // A DispatchCallback of type 15 wraps the task and is posted to that task's
                    // own queue, not run here.
                    val cb = DispatchCallback(15, it);
                    (it.queue as TaskQueue).post(cb);
                }

            else -> (this.payload as CarouselLayoutManager)
                    .also { it.requestLayout() }

        }
    }

    // Loads the emoji font and its metadata.
    private fun loadFonts() {
        // The payload is cast once, and the loader's lock, callback, context and cleanUp drive the
        // rest.
        val metadataLoader = this.payload as FontMetadataLoader

        val loader = metadataLoader
        synchronized(loader.lock) {
            // With no callback there is no one to notify, so the font fetch is skipped.
            if (loader.callback == null) {
                // Early exit.
                return
            }
        }

        try {
            // fetchFont can throw, and anything it throws reaches the outer catch and is reported
            // through onFailed.
            val result: FontsContractCompat.FontInfo = loader.fetchFont()
            val resultCode: Int = result.resultCode
            if (resultCode == 2) {
                synchronized(loader.lock) {}
            }
            // Any nonzero result code is turned into an exception and reported through onFailed.
            if (resultCode != 0) {
                // For example, code 1 gives the message "fetchFonts result is not OK. (1)".
                throw RuntimeException(
                    "fetchFonts result is not OK." + " ($resultCode)"
                )
            }
            var emojiMetadata: MetadataRepo;
            try {
                // Each Trace section ends in its own finally, so sections stay balanced when
                // building the typeface or metadata throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                // The single FontInfo is wrapped in a one-element array, with style 0 and no
                // cancellation signal.
                val typeface =
                    TypefaceCompat.createFromFontInfo(loader.context, null, arrayOf(result), 0)

                // The font file at result.uri is memory-mapped, and that buffer is passed with the
                // typeface to MetadataRepo.create.
                val buffer: ByteBuffer? = TypefaceCompatUtil.mmap(loader.context, null, result.uri)
                // A null buffer or typeface is reported as a failure, not passed on.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    emojiMetadata = MetadataRepo.create(typeface, buffer)
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            synchronized(loader.lock) {
                // Read again under the lock rather than reused from the first check.
                val fn = loader.callback
                if (fn != null) {
                    // onLoaded runs while loader.lock is held, so any other code taking that lock
                    // waits until it returns.
                    fn.onLoaded(emojiMetadata)
                }
            }
            // cleanUp runs on both success and failure. If onLoaded throws, the catch also calls
            // onFailed.
            loader.cleanUp()
        } catch (t: Throwable) {
            synchronized(loader.lock) {
                // The callback is read again here, so a callback cleared during the fetch receives
                // no failure either.
                val fn = loader.callback
                if (fn != null) {
                    fn.onFailed(t)
                }
            }
            loader.cleanUp()
        }
    }

    // Saves the queued strings as one joined preference value.
    private fun saveStringSet() {
        // All four store fields are cast without checks, and commit writes the joined string
        // synchronously while the queue stays locked.
        val store = this.payload as PreferenceQueue

        // Locking the queue keeps it from changing while it is joined.
        synchronized(store.queue as ArrayDeque<String>) {
            (store.preferences as SharedPreferences).edit().putString(store.key as String, StringBuilder().also { builder ->
                (store.queue as ArrayDeque<String>).forEach {
                    builder.append(it)
                    // Every entry is followed by the separator, so a trailing one remains. For
                    // example, ["a","b"] with "," gives "a,b,", and an empty queue gives "".
                    builder.append(store.separator as String)
                }
            }.toString()).commit()

        }
    }

}
