/*
 * Hides the first referenced view and shows the second, clears any animation on both, then removes
 * the listener from the animation when one was given.
 */
package app.callbacks

import android.view.View
import android.view.animation.Animation
import kotlin.jvm.internal.Ref

class ViewSwapRunnable(private val view0: Ref.ObjectRef<*>, private val view1: Ref.ObjectRef<*>, private val animation: Animation?, private val mode: Int): Runnable {
    override fun run() {
        (view0.element as View).visibility = View.GONE
        (view1.element as View).visibility = View.VISIBLE
        (view0.element as View).clearAnimation()
        (view1.element as View).clearAnimation()
        animation?.setAnimationListener(null)
    }
}
