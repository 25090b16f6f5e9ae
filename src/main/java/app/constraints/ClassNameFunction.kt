/*
 * Maps a ConstraintController to the simple name of its runtime class.
 */
package app.constraints

import androidx.work.impl.constraints.controllers.ConstraintController as d_2

object ClassNameFunction: Function1<d_2, String> {
    override fun invoke(controller: d_2): String {
        return controller.javaClass.simpleName
    }
}
