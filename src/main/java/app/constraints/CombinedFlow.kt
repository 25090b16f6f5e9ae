/*
 * Combines the latest state of every given flow and reduces each snapshot through
 * emitCombinedState. Nothing is emitted until each flow has produced its first value.
 */
package app.constraints

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import androidx.work.impl.constraints.ConstraintsState as ConstraintState

class CombinedFlow(val flows: Array<Flow<ConstraintState?>>) : Flow<ConstraintState?> {
    override suspend fun collect(collector: FlowCollector<ConstraintState?>) {
        combineTransform<ConstraintState?, ConstraintState?>(*flows) { constraints: Array<ConstraintState?> ->
            emitCombinedState(this, constraints)
        }.collect(collector)
    }
}
