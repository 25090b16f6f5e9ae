package app.binding.adapter

import androidx.work.CoroutineWorker

/**
 * Always throws before owner.underlying is set, so the exception reaches the caller.
 */
suspend fun setupWorker(owner: JobFuture, worker: CoroutineWorker): Unit {
    // The worker supplies no result here; this always fails
    val result: Any? = run {
        worker.javaClass
        throw IllegalStateException("Not implemented")
    }
    owner.underlying.set(result)
}
