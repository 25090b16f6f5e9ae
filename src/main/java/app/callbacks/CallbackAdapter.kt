/*
 * Several callbacks share one class, which implements six callback interfaces; the mode given to
 * the constructor picks the branch each entry point runs, and target and argument are cast to
 * whatever that branch needs. apply loads stored events and their metadata from a SQLite database,
 * execute deletes events or records dropped counts, and create builds a component, either a
 * version pair or a traced delegate. then and onComplete handle task completion, and
 * onActivityResult handles a contact pick or a location permission result. Between calls, no state
 * is kept beyond the three constructor values.
 */
package app.callbacks

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultCallback
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Trace
import apicalls.ClientOptions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.firebase.messaging.h_2
import com.google.firebase.messaging.k_2
import com.google.firebase.components.ComponentContainer
import eventstore.EventMetadata
import eventstore.EventQuery
import eventstore.EventRecord
import eventstore.EventStore
import eventstore.Loadable
import features.FeatureSet
import holders.RequestCallback
import jp.taltevia.peacesigns.MainActivity
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason as PayloadStatus
import com.google.android.datatransport.Priority
import scheduling.EventHolder
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.TaskExecutors
import platforminfo.LibraryVersion
import com.google.firebase.components.ComponentFactory
import tracing.TraceableTask
import transport.EventBuilder

/**
 * Shared callback implementation; [mode] selects which call site's behaviour runs.
 */
class CallbackAdapter(val target: Any?, val mode: Int, val argument: Any?) :
    ActivityResultCallback<Any?>, OnCompleteListener<Any?>, Continuation<Any?, Any?>, ComponentFactory<Any?>, Loadable, SynchronizationGuard.CriticalSection<Any?> {

    /**
     * Leaves target null and selects mode 1, so in onActivityResult a foreground location grant
     * only launches the background-location request, and a background result reaches no callback
     * because callbackInner is null.
     */
    constructor(callbackRef: RequestCallback) : this(null, 1, callbackRef)

    // Loads events for the given context, filling up the limit with the other priorities,
    // then attaches the stored metadata to each loaded event.
    override fun apply(db: Any?): Any? {
        val database = db as SQLiteDatabase
        val store = target as EventStore
        val eventQuery: EventQuery = store.config
        val limit = eventQuery.limit
        val prim = argument as EventBuilder
        // The requested priority is loaded first with the full limit, and the other priorities
        // below only fill what is left. For a limit of 100 with 70 primary events, the next
        // priority in Priority.values() order may add up to 30, and once the list holds 100 events
        // the loop breaks.
        val events = store.loadEvents(database, prim, limit)
        for (p in Priority.values()) {
            if (p != prim.priority) {
                val size = events.size
                val remaining = eventQuery.limit - size
                if (remaining <= 0) {
                    break
                }
                // Each extra query copies backend and extras from prim and changes only the
                // priority.
                val b = EventBuilder.builder()
                b.setBackend(prim.backend)
                if (p == null) {
                    throw NullPointerException("Null priority")
                }
                b.priority = p
                b.extras = prim.extras
                // events must be a mutable list, since it is extended here and later updated
                // through its iterator.
                events.addAll(store.loadEvents(database, b.build(), remaining))
            }
        }

        // Metadata rows are grouped by event id, so each event is rebuilt once with all of its
        // entries.
        val metadataByEvent = HashMap<Long, MutableSet<EventMetadata>>()
        // Builds a comma-separated id list: ids 4, 9 and 12 give event_id IN (4,9,12).
        val selection = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            selection.append((events[i] as EventRecord).id)
            if (i < events.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        val cursor = database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            selection.toString(),
            null,
            null,
            null,
            null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var eventMetadata = metadataByEvent[eventId]
                if (eventMetadata == null) {
                    eventMetadata = HashSet()
                    metadataByEvent[eventId] = eventMetadata
                }

                eventMetadata.add(
                    EventMetadata(
                        cursor.getString(1),
                        cursor.getString(2)
                    )
                )
            }
        } finally {
            // The finally block releases the cursor even if reading a row throws.
            cursor.close()
        }

        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as EventRecord
            // An event with no metadata rows keeps its original record.
            if (!metadataByEvent.containsKey(event.id)) {
                continue
            }
            val builderContext = event.event.toBuilder()
            val eventId = event.id
            for (metadata in metadataByEvent[eventId]!!) {
                builderContext.addMetadata(metadata.name, metadata.value)
            }
            val eventWithContext = builderContext.build()
            // Replacing through the list iterator keeps the loaded order and avoids changing the
            // list while it is being iterated.
            iterator.set(
                EventRecord(
                    eventId,
                    event.context,
                    eventWithContext
                )
            )
        }
        return events
    }

    /**
     * Runs the selected mode's database work and returns null in both branches.
     */
    override fun execute(): Any? {
        when (mode) {
            5 -> {
                val store = (target as EventHolder).eventStore as EventStore
                val ids = argument as Iterable<Long>
                // An empty ids collection skips the statement, so no DELETE is compiled with an
                // empty IN list.
                if (ids.iterator().hasNext()) {
                    val sqQuery = "DELETE FROM events WHERE _id in " + EventStore.toInClause(ids)
                    store.getDb().compileStatement(sqQuery).execute()
                }
                return null
            }
            else -> {
                val holder = target as EventHolder
                // argument maps each string key to an Int count, and each entry is recorded as
                // that many dropped events with the same reason under that key.
                for ((key, value) in argument as Map<*, *>) {
                    val count = (value as Int).toLong()
                    val payloadStatus = PayloadStatus.INVALID_PAYLOD
                    (holder.metricsStore as EventStore).recordDropped(count, payloadStatus, key as String)
                }
                return null
            }
        }
    }

    override fun create(componentProvider: ComponentContainer): Any? {
        when (mode) {
            // Mode 7 reads a value from the Context the provider supplies and pairs it with the
            // target string in a LibraryVersion.
            7 -> {
                // The Context comes from the component provider, and the extractor in argument
                // turns it into the second value of the LibraryVersion.
                val context = componentProvider.get(Context::class.java) as Context
                val str = (argument as com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor<Context>).extract(context)
                return LibraryVersion(target as String, str)
            }
            else -> {
                val sectionName = target as String
                val task = argument as TraceableTask
                // Because endSection runs in finally, it is paired with beginSection even when the
                // delegate's create throws, so trace sections stay balanced.
                try {
                    Trace.beginSection(sectionName)
                    return task.call.create(componentProvider)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * In mode 2, a successful non-null task result goes straight to callback. A successful null
     * result falls back to asking the client for its last location, with a success listener run on
     * the main thread, and the Task from that call is returned. A failed task gives callback null.
     */
    override fun then(i: Task<Any?>): Any? {
        when (mode) {
            2 -> {
                val callback = target as (Any?) -> Any?
                val client = argument as FusedLocationProviderClient
                var result: Any?
                try {
                    if (i.isSuccessful()) {
                        if (i.getResult() != null) {
                            callback.invoke(i.getResult())
                            result = Unit
                        } else {
                            val options = ClientOptions()
                            options.autoResolve = true
                            options.features = FeatureSet.DEFAULT
                            options.methodKey = 2414
                            val call = client.lastLocation
                            val listener = TaskResultListener(callback, 3)
                            result = call.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener)
                        }
                    } else {
                        callback.invoke(null)
                        result = Unit
                    }
                } catch (e: Exception) {
                    // The callback still learns the outcome (null); a second resume's failure is dropped.
                    try {
                        callback.invoke(null)
                    } catch (ignored: Exception) {
                    }
                    result = Unit
                }
                return result
            }
            else -> {
                // Other modes remove key from taskDetails.b while holding the taskDetails monitor,
                // then return the same task, so the continuation's result is the input task
                // unchanged.
                val taskDetails = target as k_2
                val key = argument as String
                synchronized(taskDetails) {
                    (taskDetails.b as MutableMap<String, Any?>).remove(key)
                    return i
                }
            }
        }
    }

    override fun onActivityResult(arg: Any?) {
        when (mode) {
            0 -> {
                val resultUri = arg as Uri?
                val activity: Context = target as MainActivity
                val request = argument as RequestCallback
                // A null Uri or an empty cursor reports nothing, and only the first row of the
                // cursor is read; a missing name or number is reported empty.
                if (resultUri != null) {
                    // Column indexes 0 and 1 below follow this projection order.
                    val projection = arrayOf("display_name", "data1")
                    val cursor = activity.contentResolver.query(resultUri, projection, null, null, null)
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            val name = cursor.getString(0)
                            val number = cursor.getString(1)
                            val callback = request.callback as ((String, String) -> Any?)?
                            if (callback != null) {
                                callback.invoke(name ?: "", number ?: "")
                            }
                        }
                        cursor.close()
                    }
                }
                return
            }
            else -> {
                // The map pairs permission names with granted flags. A null or non-Boolean value
                // throws inside the try, and the method then returns without calling the callback.
                val result = arg as Map<*, *>
                val launcherRef = argument as RequestCallback
                var permissionGranted: Boolean
                try {
                    // A grant of fine or coarse location takes precedence: it launches the
                    // background-location request and returns without reporting, even if the same
                    // map also grants background location. For example, {FINE: false, COARSE:
                    // true} triggers the launch.
                    if (result.isNotEmpty()) {
                        for ((key, value) in result) {
                            if ((key == "android.permission.ACCESS_FINE_LOCATION" ||
                                        key == "android.permission.ACCESS_COARSE_LOCATION") && value as Boolean
                            ) {
                                val launcher = launcherRef.callback as ActivityResultLauncher<Array<String>>?
                                if (launcher != null) {
                                    launcher.launch(arrayOf("android.permission.ACCESS_BACKGROUND_LOCATION"))
                                }
                                return
                            }
                        }
                    }
                    // This point is reached only when neither foreground permission was granted,
                    // and the reported value is true only if background location was granted.
                    permissionGranted = false
                    if (result.isNotEmpty()) {
                        for ((key, value) in result) {
                            if (key == "android.permission.ACCESS_BACKGROUND_LOCATION" && value as Boolean) {
                                permissionGranted = true
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    return
                }
                // When target is null, no one is told the outcome.
                val callbackInner = target as ((Boolean) -> Any?)?
                if (callbackInner != null) {
                    try {
                        callbackInner.invoke(permissionGranted)
                    } catch (error: Exception) {
                        // failures of the callback are ignored
                    }
                }
                return
            }
        }
    }

    /**
     * Ignores the task and passes the Intent held in argument to target's a method.
     */
    fun dispatchIntent(i: Task<Any?>) {
        (target as h_2).a(argument as Intent)
    }

    /**
     * As an OnCompleteListener: mode 2 is the location task's listener (AppHelper), which runs the
     * mode 2 branch of then; any other mode forwards the Intent.
     */
    override fun onComplete(i: Task<Any?>) {
        if (mode == 2) then(i) else dispatchIntent(i)
    }
}
