/*
 * Holds pending results and task completion sources, each flagged with a Boolean, and fails them
 * in bulk with a Status. finishPending copies each map while holding that map's lock, then works
 * on the copies without the lock. When all is false, only entries flagged true are failed.
 */
package app.pending

import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.Collections
import java.util.HashMap
import java.util.WeakHashMap

class PendingResultRegistry {
    val pendingResults: Map<*, *>

    val listeners: Map<*, *>

    constructor() {
        // Weak keys let an entry drop once nothing else holds its key. Each synchronized map is
        // its own lock, which finishPending takes while copying.
        pendingResults = Collections.synchronizedMap(WeakHashMap<BasePendingResult<*>, Boolean>())
        listeners = Collections.synchronizedMap(WeakHashMap<TaskCompletionSource<*>, Boolean>())
    }

    constructor(
        class2ContextualFactory: Map<*, *>,
        polyBase2Serializers: Map<*, *>,
        polyBase2DefaultSerializerProvider: Map<*, *>,
        polyBase2NamedSerializers: Map<*, *>,
        polyBase2DefaultDeserializerProvider: Map<*, *>
    ) {
        // The maps passed in are used as they are; finishPending still synchronizes on them.
        pendingResults = polyBase2Serializers
        listeners = polyBase2DefaultSerializerProvider
    }

    fun finishPending(all: Boolean, status: Status) {
        val map: HashMap<Any?, Any?>
        synchronized(pendingResults) {
            map = HashMap(pendingResults)
        }
        val map2: HashMap<Any?, Any?>
        synchronized(listeners) {
            map2 = HashMap(listeners)
        }
        // Entries flagged false are only handled when all entries are requested
        for ((pendingResult, value) in map) {
            if (!all && !(value as Boolean)) {
                continue
            }
            (pendingResult as BasePendingResult<*>).forceFailureUnlessReady(status)
        }
        // Completion sources receive an ApiException carrying the same status; trySetException
        // leaves an already completed source unchanged.
        for ((listener, value) in map2) {
            if (!all && !(value as Boolean)) {
                continue
            }
            (listener as TaskCompletionSource<*>).trySetException(ApiException(status))
        }
    }
}
