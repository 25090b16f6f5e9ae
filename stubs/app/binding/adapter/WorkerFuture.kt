// Stand-in: the result future of an older WorkManager's CoroutineWorker (internal val future:
// SettableFuture<Result>, one per worker; the served 2.11 CoroutineWorker has none), which
// app.binding.adapter.WorkerDoWork (runDoWork) completes. Called members only: future.
package app.binding.adapter

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import java.util.WeakHashMap

private val futures = WeakHashMap<CoroutineWorker, SettableFuture<ListenableWorker.Result>>()

/**
 * Made lazily; cancelling the older future also cancelled the job.
 */
val CoroutineWorker.future: SettableFuture<ListenableWorker.Result>
    get() = synchronized(futures) { futures.getOrPut(this) { SettableFuture.create() } }
