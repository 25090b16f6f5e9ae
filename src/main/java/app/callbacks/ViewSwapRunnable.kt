package app.callbacks

import android.view.View
import android.view.animation.Animation
import support.RequestCallback

class ViewSwapRunnable(private val view0: RequestCallback, private val view1: RequestCallback, private val animation: Animation?, private val mode: Int): Runnable {
    override fun run() {
        (view0.value as View).visibility = View.GONE
        (view1.value as View).visibility = View.VISIBLE
        (view0.value as View).clearAnimation()
        (view1.value as View).clearAnimation()
        // With the listener detached, later callbacks from this animation cannot swap the views
        // again.
        animation?.setAnimationListener(null)
    }
}
