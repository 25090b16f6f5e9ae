/*
 * Listener whose index comes only from which constructor was used. Index 0 makes the view visible
 * when the animation starts. At the end, both indexes post ClearAnimationRunnable to the current
 * activity's UI thread and then invoke the optional callback. If the event arrives on the UI
 * thread, runOnUiThread runs the runnable before the callback; otherwise the callback may run
 * first.
 */
package app.callbacks

import android.view.View
import android.view.animation.Animation
import jp.taltevia.peacesigns.MyApplication

class VisibilityAnimationListener: Animation.AnimationListener {
    private val index: Int
    private val view: View
    private val app: MyApplication
    private val callback: (() -> Unit)?

    constructor(view: View, app: MyApplication, callback: (() -> Unit)?) {
        this.index = 0
        this.view = view
        this.app = app
        this.callback = callback
    }

    /**
     * Only the parameter order sets index 1 instead of 0.
     */
    constructor(app: MyApplication, callback: (() -> Unit)?, view: View) {
        this.index = 1
        this.app = app
        this.callback = callback
        this.view = view
    }

    private fun handleEnd(animation: Animation?) {
    }

    private fun handleStart(animation: Animation?) {
    }

    private fun handleRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        when (index) {
            0 -> {
                app.currentActivity!!.runOnUiThread(ClearAnimationRunnable(view, animation, 0))
                callback?.invoke()
            }
            else -> {
                app.currentActivity!!.runOnUiThread(ClearAnimationRunnable(view, animation, 1))
                callback?.invoke()
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
        when (index) {
            0 -> {
                view.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }
}
