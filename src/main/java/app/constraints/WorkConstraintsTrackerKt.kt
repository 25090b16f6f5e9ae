package app.constraints

import M0.r_2.tagWithPrefix
import V0.p_2
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import o3.c_2

val TAG: String = tagWithPrefix("WorkConstraintsTracker")

fun c_2.trackConstraints(
    spec: p_2,
    dispatcher: CoroutineDispatcher,
    listener: ConstraintsListener
): CompletableJob {

    val job = Job()
    // The returned job is the scope's parent; cancelling it stops collection, and the listener
    // gets no further updates.
    CoroutineScope(job + dispatcher).launch{TrackerCollectJob(this@trackConstraints, spec, listener)}
    return job
}
