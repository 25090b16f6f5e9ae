package app.constraints

import kotlinx.coroutines.flow.FlowCollector
import androidx.work.impl.constraints.ConstraintsState as ConstraintState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet as ConstraintSentinel

// Emits the first state that differs from the sentinel, or the sentinel when all of them match it.
suspend fun emitCombinedState(collector: FlowCollector<ConstraintState?>, constraints: Array<ConstraintState?>) {
    val filtered = constraints.filter { it != ConstraintSentinel }
    // Only the first non-sentinel state is emitted; any later differing states are ignored.
    val response = filtered.firstOrNull() ?: ConstraintSentinel
    collector.emit(response)
}
