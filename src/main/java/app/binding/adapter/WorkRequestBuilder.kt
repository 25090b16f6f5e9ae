/*
 * Builds either a one-time or a periodic WorkRequest from the same builder state. Type 0 gives a
 * OneTimeWorkRequest, and any other value gives a PeriodicWorkRequest.
 */
package app.binding.adapter

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkRequest

class WorkRequestBuilder(
    @JvmField val type: Int,
    workerClass: Class<out ListenableWorker>
) :
    WorkRequest.Builder<WorkRequestBuilder, WorkRequest>(workerClass) {

    /**
     * Returns this builder so the base class's chained setters keep the WorkRequestBuilder type.
     */
    override val thisObject get() = this

    override fun buildInternal(): WorkRequest {
        when (this.type) {
            0 -> {
                return OneTimeWorkRequest(
                    this.id,
                    this.workSpec,
                    (this.tags)
                )
            }
            else -> {
                // Throws IllegalArgumentException if the spec was marked expedited, so a periodic
                // request is never built expedited.
                require((this.workSpec.expedited).not()) {
                    "PeriodicWorkRequests cannot be expedited"
                }
                return PeriodicWorkRequest(
                    this.id,
                    this.workSpec,
                    (this.tags)
                )
            }
        }
    }
}
