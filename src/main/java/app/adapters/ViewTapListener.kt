/*
 * A functional interface, so a lambda that takes the tapped view can be passed.
 */
package app.adapters

import android.view.View

/** A tap on a view; true when it was consumed. */
fun interface ViewTapListener {
    fun onTap(view: View): Boolean
}
