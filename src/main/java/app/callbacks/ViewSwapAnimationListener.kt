/*
 * Animation listener that swaps two referenced views on the UI thread of the app's current
 * activity. With index 0, it posts PayloadRunnable(1, view0) at start and, at end, hides view1 and
 * shows view0. Any other index does nothing at start and, at end, hides view0 and shows view1.
 */
package app.callbacks

import android.view.animation.Animation
import jp.taltevia.peacesigns.MyApplication
import kotlin.jvm.internal.Ref

class ViewSwapAnimationListener(private val app: MyApplication, private val view0: Ref.ObjectRef<*>, private val view1: Ref.ObjectRef<*>, private val index: Int): Animation.AnimationListener {

    private fun handleEnd(animation: Animation?) {
    }

    private fun handleStart(animation: Animation?) {
    }

    private fun handleRepeat(animation: Animation?) {
    }

    /**
     * Throws if the app has no current activity when the animation ends.
     */
    override fun onAnimationEnd(animation: Animation?) {
        when (index) {
            0 -> {
                app.currentActivity!!.runOnUiThread(ViewSwapRunnable(view1, view0, animation, 0))
            }
            else -> {
                app.currentActivity!!.runOnUiThread(ViewSwapRunnable(view0, view1, animation, 1))
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
        when (index) {
            0 -> {
                app.currentActivity!!.runOnUiThread(PayloadRunnable(1, view0))
            }
            else -> {
            }
        }
    }
}
