/*
 * Runs the worker's doWork and completes its future with the result, or with whatever Throwable
 * escapes, cancellation included.
 */
package app.binding.adapter

import androidx.work.CoroutineWorker

suspend fun runDoWork(worker: CoroutineWorker): Unit {
    try {
        val result = worker.doWork()
        worker.future.set(result)
    } catch (e: Throwable) {
        worker.future.setException(e)
    }
}
