/*
 * Dispatches one Runnable to twenty small actions keyed by kind, from 0 to 19, with a fallback
 * branch for every other value. Each branch casts target and argument to the types it needs, so
 * whoever builds the runnable must pair kind with matching objects or run() throws
 * ClassCastException. The branches work on navigation, work futures, lazy providers, thread setup,
 * messaging tokens and job completion. The class keeps no state of its own; any locking is done on
 * the objects passed in. Kinds 11, 15 and 16 catch exceptions and hand them to their completer or
 * completion source instead of throwing.
 */
package app.callbacks

import androidx.activity.OnBackPressedDispatcher
import activity.BackObserver
import androidx.activity.ComponentActivity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import androidx.profileinstaller.ProfileInstallerInitializer
import workers.ConstraintTrackingWorker
import com.google.common.util.concurrent.ListenableFuture
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import completion.FutureCompleter
import components.LazyProvider
import components.SetHolder
import constraints.Listener
import executors.ExecutorFuture
import executors.ThreadConfig
import androidx.core.util.Consumer
import futures.CancelledState
import futures.SettableResult
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.core.os.HandlerCompat
import resolvable.ResolvableFuture
import scheduling.TokenRegistrar
import startup.ContextRunnable
import androidx.fragment.app.strictmode.Violation
import com.google.android.gms.tasks.TaskCompletionSource
import trackers.ScopedValue
import app.action.AppUtils
import app.billing.SettlementViewModel
import app.binding.adapter.ConstraintUnsatisfiedException
import workimpl.WorkToken
import workimpl.WorkerWrapper
import workutils.DeferredTask
import workutils.TaskExecutor
import java.util.Random
import java.util.concurrent.Callable
import com.google.android.gms.tasks.Tasks

/**
 * Runnable that performs one of several small actions, selected by [kind].
 */
class ActionRunnable(
    val target: Any?,
    val kind: Int,
    val argument: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val navController = target as NavController
                // Dialogs are dismissed before anything is read. The popped, current and previous
                // values log as an empty string when null.
                AppUtils.dismissAllDialogs()
                val popped = navController.currentBackStack.value.lastOrNull()
                Log.d("Debug", popped?.toString() ?: "")
                val current = navController.currentDestination
                Log.d("Debug", current?.toString() ?: "")
                Log.d("Debug", navController.graph.toString())
                Log.d("Debug", navController.visibleEntries.value.toString())
                Log.d("Debug", navController.currentBackStackEntry.toString())
                // Walking newest-first and dropping one entry leaves only the entries below the
                // top of the stack.
                val iterator = navController.currentBackStack.value.reversed().iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                }
                // First remaining entry whose destination is not a graph
                var previous: NavBackStackEntry? = null
                // Stops at the first match; if every remaining entry is a graph, previous stays
                // null.
                for (c in iterator.asSequence()) {
                    if ((c as NavBackStackEntry).destination !is NavGraph) {
                        previous = c
                        break
                    }
                }
                Log.d("Debug", previous?.toString() ?: "")
                // Accepts any Number as the destination id; toInt keeps only the low 32 bits of a
                // Long.
                val replacementId = (argument as Number).toInt()
                navController.navigate(replacementId, null, null)
            }
            1 -> {
                val navigationView = target as NavigationView
                AppUtils.dismissAllDialogs()
                // Runs the action of the menu item whose id is in argument, with no flags, after
                // all dialogs are dismissed.
                navigationView.menu.performIdentifierAction((argument as Number).toInt(), 0)
            }
            2 -> {
                val consumer = target as Consumer<Typeface?>
                consumer.accept(argument as Typeface?)
            }
            3 -> {
                val viewModel = target as SettlementViewModel
                val ex = argument as Exception
                AppUtils.showAlert(viewModel, "Error : $ex", null)
            }
            4 -> {
                val wrapper = target as WorkerWrapper
                val future = argument as ListenableFuture<*>
                // The inner future is cancelled with interruption only when the wrapper's own
                // result is already cancelled; otherwise it is left alone.
                if (wrapper.resultFuture.value is CancelledState) {
                    future.cancel(true)
                }
            }
            5 -> {
                val registrar = target as TokenRegistrar
                val token = argument as WorkToken
                registrar.client.executeDelayedWork(token, 3)
            }
            6 -> {
                val listeners = target as List<*>
                val value = argument as ScopedValue
                // Every listener gets the same snapshot, in list order. A non-Listener element
                // throws partway through, after the earlier listeners were notified.
                for (listener in listeners) {
                    (listener as Listener).onChanged(value.snapshot)
                }
            }
            7 -> {
                val registrar = target as LazyProvider
                val provider = argument as Provider<*>?
                if (registrar.provided !== LazyProvider.UNSET) {
                    // This check runs before taking the lock, comparing provided by identity with
                    // the UNSET sentinel, so a second call fails here.
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Swapping pending out and provider in under the registrar lock means only one
                // caller takes the handler; the handler itself runs outside the lock.
                val pending: Any?
                synchronized(registrar) {
                    pending = registrar.pending
                    registrar.pending = null
                    registrar.provided = provider
                }
                // The pending handler gets the new provider. This throws NullPointerException when
                // nothing was pending, and by then provided is already set and pending is cleared.
                (pending as Deferred.DeferredHandler<Any?>).handle(provider as Provider<Any?>?)
            }
            8 -> {
                val holder = target as SetHolder
                val provider = argument as Provider<*>?
                var item: Any? = provider
                // With no pendingSet, the provider object itself goes into set. Otherwise
                // provider.get() is added to pendingSet, and provider must be non-null. An item
                // equal to one already present is not added twice.
                synchronized(holder) {
                    val targetSet: MutableSet<Any?>
                    if (holder.pendingSet == null) {
                        targetSet = holder.set
                    } else {
                        targetSet = holder.pendingSet!!
                        item = provider!!.get()
                    }
                    targetSet.add(item)
                }
            }
            9 -> {
                val task = target as DeferredTask
                val result = argument as SettableResult
                // The result either follows the worker's fetched result or is cancelled with
                // interruption, matching the task's own future.
                if (task.future.value !is CancelledState) {
                    result.setFuture(task.worker.fetchResult())
                } else {
                    result.cancel(true)
                }
            }
            10 -> {
                val config = target as ThreadConfig
                // The priority and the optional policy apply to the calling thread and stay set
                // after the argument runnable returns.
                Process.setThreadPriority(config.priority)
                config.policy?.let { StrictMode.setThreadPolicy(it) }
                (argument as Runnable).run()
            }
            11 -> {
                val callable = target as Callable<*>
                val completer = argument as FutureCompleter?
                // Completes the future with the callable's result, or with its failure
                try {
                    val result = callable.call()
                    val future = completer!!.future as ExecutorFuture
                    // A null result is stored as NULL_VALUE, so a null stored value still means
                    // not yet done. casValue only succeeds while the future holds null, so an
                    // already completed future is left unchanged.
                    val value = result ?: ResolvableFuture.NULL_VALUE
                    if (ResolvableFuture.ATOMIC_HELPER.casValue(future, null, value)) {
                        ResolvableFuture.complete(future)
                    }
                } catch (e: Exception) {
                    // A null completer makes this throw NullPointerException out of run().
                    completer!!.setException(e)
                }
            }
            12 -> {
                val worker = target as ConstraintTrackingWorker
                val inner = argument as ListenableFuture<*>
                // Both the check and the completion happen under the lock on worker.p, so the
                // future is either failed with ConstraintUnsatisfiedException or made to follow
                // inner.
                synchronized(worker.p) {
                    if (worker.q) {
                        worker.future.setException(ConstraintUnsatisfiedException())
                    } else {
                        worker.future.setFuture(inner)
                    }
                }
            }
            13 -> {
                val activity = target as ComponentActivity
                val dispatcher = argument as OnBackPressedDispatcher
                val observer = BackObserver(dispatcher, 0, activity)
                activity.lifecycle.addObserver(observer)
            }
            14 -> {
                val invalid = target as com.google.firebase.messaging.l_2
                invalid.a(argument as Intent?)
            }
            15 -> {
                val callback = argument as TaskCompletionSource<Any?>
                val messaging = target as FirebaseMessaging
                try {
                    // Tasks.await blocks the running thread until the token task ends and throws
                    // if called on the main thread. Any exception, including one from await, fails
                    // the callback.
                    callback.setResult(Tasks.await(messaging.token))
                } catch (e: Exception) {
                    callback.setException(e)
                }
            }
            16 -> {
                val callback = argument as TaskCompletionSource<Any?>
                val source = target as com.google.firebase.messaging.r_2
                try {
                    // Same pattern as kind 15: the result or any exception from source.a()
                    // completes the callback.
                    callback.setResult(source.a())
                } catch (e: Exception) {
                    callback.setException(e)
                }
            }
            17 -> {
                val t = argument as Violation
                // Logs the violation with the fragment text, then rethrows it, so run() ends with
                // that violation.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (target as String?), t)
                throw t
            }
            18 -> {
                val runnable = argument as Runnable?
                val task = target as TaskExecutor
                try {
                    // The finally block calls scheduleNext even when the runnable throws; the
                    // exception still propagates afterwards.
                    runnable!!.run()
                } finally {
                    task.scheduleNext()
                }
            }
            // The false flag tells JobService not to reschedule the job.
            19 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters?, false)
            }
            else -> {
                target as ProfileInstallerInitializer
                // On API 28 and later an async handler is used; both variants post to the main
                // looper.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // nextInt(1000) gives 0 to 999, so the post is delayed 5000 to 5999 ms; a draw of
                // 250 gives 5250 ms.
                val delay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(ContextRunnable(argument as Context?, 1), (delay + 5000).toLong())
            }
        }
    }
}
