/*
 * Holds a view and an animation and, when run, first detaches the view from its animation and then
 * removes the animation's listener. With a null animation only the view is cleared.
 */
package app.callbacks

import android.view.View
import android.view.animation.Animation

/**
 * Runs on the UI thread when an animation of VisibilityAnimationListener ends: clears the view's
 * animation and detaches the listener, so the finished animation calls back no more (as
 * ViewSwapRunnable does for a swap). kind tells the listener's two constructors apart.
 */
class ClearAnimationRunnable(private val view: View, private val animation: Animation?, private val kind: Int) : Runnable {
    override fun run() {
        view.clearAnimation()
        animation?.setAnimationListener(null)
    }
}
