/*
 * For one WorkSpec, builds a combined flow of constraint states from the tracker's matching
 * controllers. It passes each combined state that differs from the previous one to a
 * ConstraintsNotifier made from the listener and spec.
 */
package app.constraints

import androidx.work.impl.constraints.controllers.ConstraintController as d_2
import androidx.work.impl.model.WorkSpec as p_2
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.work.impl.constraints.WorkConstraintsTracker as c_2
import androidx.work.impl.constraints.ConstraintsState as ConstraintState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener as ConstraintsListener
import kotlinx.coroutines.flow.Flow

suspend fun collectConstraintStates(
    manager: c_2,
    spec: p_2,
    listener: ConstraintsListener
) {
    // Only controllers for which hasConstraint(spec) holds are tracked; if none match, the combined flow never
    // emits.
    manager.e.filter { controller1: d_2 -> controller1.hasConstraint(spec) }.map { controller: d_2 ->
        controller.track(spec.constraints) as Flow<ConstraintState?>
    }.toList().toTypedArray().let {
        // If controller A reports an unmet state and controller B then changes, the combined
        // result is still A's state, so distinctUntilChanged drops it and the notifier is not
        // called again.
        CombinedFlow(
            it
        )
    }.distinctUntilChanged().collect(ConstraintsNotifier(listener, spec))
}
