/*
 * Adapts a coroutine Job into a ListenableFuture by completing a SettableFuture from the Job's
 * completion handler. Every future method simply forwards to that SettableFuture. Normal
 * completion yields true, and a cancellation or failure completes the future exceptionally with
 * its cause.
 */
package app.binding.adapter

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@OptIn(InternalCoroutinesApi::class)
class JobFuture constructor(job: Job) :
    ListenableFuture<Any?> {

    @JvmField
    val underlying: SettableFuture<Any?> = SettableFuture.create()

    init {
        // With onCancelling = false, the handler runs only after the Job has fully completed. With
        // invokeImmediately = true, it runs at once if the Job has already finished.
        job.invokeOnCompletion(
          false,
          true,
          { throwable ->
                if (throwable == null) {
                    underlying.set(true)
                } else {
                    underlying.setException(throwable)
                }
            }
        )
    }

    override fun addListener(runnable: Runnable, executor: Executor) {
        underlying.addListener(runnable, executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): Any? {
        return underlying.get()
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }

    override fun isDone(): Boolean {
        return underlying.isDone
    }

    override fun get(timeout: Long, unit: TimeUnit): Any? {
        return underlying.get(timeout, unit)
    }
}
