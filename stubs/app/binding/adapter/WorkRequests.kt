// Stand-in: the (id, workSpec, tags) constructors of WorkManager's OneTimeWorkRequest and
// PeriodicWorkRequest (older releases; work-runtime 2.11 builds them only from their own Builder, by an
// internal constructor), called by app.binding.adapter.WorkRequestBuilder.buildInternal. Called members
// only: each builds the request from a Builder carrying the given id, spec and tags.
package app.binding.adapter

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkRequest
import androidx.work.impl.model.WorkSpec
import java.util.UUID
import java.util.concurrent.TimeUnit

fun OneTimeWorkRequest(id: UUID, workSpec: WorkSpec, tags: Set<String>): OneTimeWorkRequest =
    OneTimeWorkRequest(OneTimeWorkRequest.Builder(ListenableWorker::class.java).carrying(id, workSpec, tags))

fun PeriodicWorkRequest(id: UUID, workSpec: WorkSpec, tags: Set<String>): PeriodicWorkRequest =
    PeriodicWorkRequest(
        PeriodicWorkRequest.Builder(
            ListenableWorker::class.java, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS
        ).carrying(id, workSpec, tags)
    )

// The worker class and interval above only seed the builder; its id, spec and tags are replaced here.
private fun <B : WorkRequest.Builder<B, *>> B.carrying(id: UUID, workSpec: WorkSpec, tags: Set<String>): B {
    this.id = id
    this.workSpec = workSpec
    this.tags.clear()
    this.tags.addAll(tags)
    return this
}
