/*
 * Bundles several callback interfaces in one class, with kind selecting the branch in execute and
 * onComplete and target holding the object each branch casts to. The execute branches run SQL in
 * transactions on the store: they read dropped-event metrics, count and then delete old events,
 * reset the metrics state, or schedule uploads. apply, the open-helper factory, commitContent,
 * onFailure and then ignore kind and depend only on target's type.
 */
package app.callbacks

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ScheduledFuture

import viewmodels.LoadingViewModel
import viewmodels.LoginViewModel
import viewmodels.TokenViewModel
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory

/**
 * kind 로 동작을 구분하고, target 에 대상 객체를 보관하는 콜백 클래스.
 */
class MultiCallback(val kind: Int, val target: Any?) :
    OnFailureListener, OnCompleteListener<Any?>, SupportSQLiteOpenHelper.Factory, ComponentFactory<Any?>, Continuation<Any?, String>, SynchronizationGuard.CriticalSection<Any?>, eventstore.Loadable {

    /**
     * Reads every row and passes column 0 as an int and column 1 as a string to store.j with
     * reason MESSAGE_TOO_OLD. Kind 13 uses this with kind 16, where those columns are the
     * per-transport count and transport_name.
     */
    override fun apply(cursor: Any): Any? {
        val store = target as p1.k_2
        val cursor1 = cursor as Cursor
        while (cursor1.moveToNext()) {
            val int = cursor1.getInt(0)
            store.j(int, LogEventDropped.Reason.MESSAGE_TOO_OLD, cursor1.getString(1))
        }
        return null
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        // A missing callback, or a null or empty name, fails with IllegalArgumentException before
        // any helper is built.
        val callback = configuration.callback ?: throw IllegalArgumentException("Must set a callback to create the configuration.".toString())
        val name = configuration.name
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString())
        }
        SupportSQLiteOpenHelper.Configuration(context, name, callback, true, true)
        return app.framework.FrameworkOpenHelper(context, name, callback, true, true)
    }

    override fun execute(): Any? {
        when (kind) {
            12 -> {
                val store = target as p1.k_2
                val builder = V0.i(7)
                val map = HashMap<Any?, Any?>()
                val database = store.a()
                database.beginTransaction()
                // endTransaction in finally closes the transaction even if the query or the fold
                // throws. Without setTransactionSuccessful, the work is rolled back.
                val metrics = try {
                    val result = p1.k_2.t(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        com.google.firebase.messaging.o_2(store, map, builder, 4)
                    ) as ClientMetrics
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            13 -> {
                val store = target as p1.k_2
                // 보관 기간을 넘긴 이벤트를 삭제하기 전에 전송 이름별 건수를 기록
                val cutoff = store.e.a() - store.n.d
                val database = store.a()
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    p1.k_2.t(
                        database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args),
                        MultiCallback(16, store)
                    )
                    // Counting and deleting share one transaction and the same cutoff argument, so
                    // the rows counted are the rows deleted. The returned value is the delete
                    // count.
                    val count = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                return deleted
            }
            14 -> {
                val store = (target as o1.i).i as p1.k_2
                val database = store.a()
                database.beginTransaction()
                try {
                    // Clearing the dropped-event rows and stamping last_metrics_upload_ms happen
                    // in one transaction, so either both apply or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.e.a())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                val uploader = target as o1.k_2
                // Each TransportContext returned by store.f is scheduled through uploader.c with 1
                // and false.
                for (transportContext in (uploader.b as p1.k_2).f(MultiActionHandler(26)) as Iterable<TransportContext>) {
                    uploader.c.schedule(transportContext, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Returns the held target unchanged, whatever the container.
     */
    override fun create(container: ComponentContainer): Any? = target

    fun commitContent(contentInfo: y1.i, flags: Int, bundle: Bundle?): Boolean {
        val canRequestPermission = Build.VERSION.SDK_INT >= 25
        var extras = bundle
        // On API 25 and up with flag bit 1 set, a() must succeed first. If it fails, a warning is
        // logged and the content is refused with false.
        if (canRequestPermission && (flags and 1) != 0) {
            try {
                (contentInfo.e as T.g_2).a()
            } catch (e5: Exception) {
                android.util.Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e5)
                return false
            }
            val parcelable = (contentInfo.e as T.g_2).d() as Parcelable
            // The caller's bundle is copied, not changed, before the content info is added to it.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val info = contentInfo.e as T.g_2
        val clip = ClipData(info.c(), ClipData.Item(info.e()))
        val builder: O.c_2
        // Both API paths build the payload from the same clip and the value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = y1.i(clip, 2)
        } else {
            val legacy = O.d_2()
            builder = legacy
            legacy.e = clip
            legacy.i = 2
        }
        builder.k(info.b())
        builder.j(extras)
        val payload = builder.d()
        // Reports success only when O.V_2.j returns null for the target view.
        return O.V_2.j(target as View, payload) == null
    }

    override fun onFailure(exception: Exception) {
        val callback = target as Function2<Any?, Any?, Any?>
        // The exception itself is discarded, and the callback always gets 13 and null.
        callback.invoke(13, null)
    }

    override fun then(i: Task<Any?>): String {
        // getResult rethrows an IOException from the task, and a null bundle also ends as
        // SERVICE_NOT_AVAILABLE. The keys are tried in order: registration_id, then unregistered,
        // then error, where RST maps to INSTANCE_ID_RESET.
        val bundle = i.getResult(IOException::class.java) as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        val registrationId = bundle.getString("registration_id")
        if (registrationId != null) return registrationId
        val unregistered = bundle.getString("unregistered")
        if (unregistered != null) return unregistered
        val error = bundle.getString("error")
        if ("RST" == error) throw IOException("INSTANCE_ID_RESET")
        if (error != null) throw IOException(error)
        // A bundle with none of these keys is logged with a stack trace and then fails.
        Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    override fun onComplete(i: Task<Any?>) {
        // Kinds 1 to 3 store the token, and kinds 9 and 10 pass the result on to messaging
        // helpers. Every other kind cancels target as a ScheduledFuture without interrupting it.
        when (kind) {
            1 -> {
                val viewModel = target as TokenViewModel
                // A failed task leaves the token as it was, and a null result is stored as an
                // empty string.
                if (i.isSuccessful) {
                    val token = i.result as String?
                    viewModel.token = token ?: ""
                }
                return
            }
            2 -> {
                val viewModel = target as LoginViewModel
                if (i.isSuccessful) {
                    val token = i.result as String?
                    viewModel.token = token ?: ""
                }
                return
            }
            3 -> {
                val viewModel = target as LoadingViewModel
                if (i.isSuccessful) {
                    val token = i.result as String?
                    viewModel.token = token ?: ""
                    // Busy is cleared only on success, so after a failed task it stays as it was.
                    viewModel.isBusy().value = false
                }
                return
            }
            9 -> {
                com.google.firebase.messaging.F_2.b(target as Intent)
                return
            }
            10 -> {
                val holder = target as com.google.firebase.messaging.H_2
                holder.b.trySetResult(null)
                return
            }
            else -> {
                (target as ScheduledFuture<*>).cancel(false)
                return
            }
        }
    }
}
