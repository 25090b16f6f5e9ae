// Stand-in: WorkManager's WorkConstraintsTracker.controllers (private in work-runtime 2.11), which the
// copy of its track() in app.constraints.collectConstraintStates reads as e. Called members only: e, the
// tracker's own list of constraint controllers.
package app.constraints

import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.constraints.controllers.ConstraintController

private val controllersField =
    WorkConstraintsTracker::class.java.getDeclaredField("controllers").apply { isAccessible = true }

@Suppress("UNCHECKED_CAST")
val WorkConstraintsTracker.e: List<ConstraintController>
    get() = controllersField.get(this) as List<ConstraintController>
