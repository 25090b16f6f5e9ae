/*
 * Starts constraint tracking for a WorkSpec in a new scope on the given dispatcher. It returns
 * that scope's Job as the only handle for stopping the tracking.
 */
package app.constraints

import androidx.work.Logger.tagWithPrefix
import androidx.work.impl.model.WorkSpec as p_2
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.work.impl.constraints.WorkConstraintsTracker as c_2
import androidx.work.impl.constraints.OnConstraintsStateChangedListener as ConstraintsListener

val TAG: String = tagWithPrefix("WorkConstraintsTracker")

fun c_2.trackConstraints(
    spec: p_2,
    dispatcher: CoroutineDispatcher,
    listener: ConstraintsListener
): CompletableJob {

    val job = Job()
    // The launched coroutine is a child of the returned Job, so cancelling the Job stops
    // collection and any further listener calls.
    CoroutineScope(job + dispatcher).launch{collectConstraintStates(this@trackConstraints, spec, listener)}
    return job
}
