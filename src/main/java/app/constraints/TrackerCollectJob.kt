package app.constraints

import S0.d_2
import V0.p_2
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import o3.c_2

suspend fun TrackerCollectJob(
    manager: c_2,
    spec: p_2,
    listener: ConstraintsListener
) {
    // Only controllers for which b(spec) holds are tracked; if none match, the combined flow never
    // emits.
    manager.e.filter { controller1: d_2 -> controller1.b(spec) }.map { controller: d_2 ->
        callbackFlow(S0.c_2(controller, null) as suspend ProducerScope<ConstraintState?>.() -> Unit)
    }.toList().toTypedArray().let {
        // Equal consecutive states are dropped, so the listener hears only changes.
        CombinedFlow(
            it
        )
    }.distinctUntilChanged().collect(ConstraintsNotifier(listener, spec))
}
