// Stand-in: the collector of WorkManager's WorkConstraintsTracker.listen (WorkConstraintsTrackerKt$listen$1$1
// in work-runtime, not accessible), which tells the listener each constraints state of the spec; built by
// app.constraints.collectConstraintStates. Called members only: emit.
package app.constraints

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.FlowCollector

class ConstraintsNotifier(
    private val listener: OnConstraintsStateChangedListener,
    private val spec: WorkSpec
) : FlowCollector<ConstraintsState?> {
    // The controllers' flows emit no null state.
    override suspend fun emit(value: ConstraintsState?) {
        listener.onConstraintsStateChanged(spec, value!!)
    }
}
