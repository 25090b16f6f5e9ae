/*
 * Routes touch events by type: type 0 passes them to the TutorialFragment's gestureDetector and
 * consumes the event when there is none, and any other type casts the target to F0_2.
 */
package app.notify

import android.view.MotionEvent
import android.view.View
import jp.taltevia.peacesigns.ui.home.TutorialFragment
import n.F0_2

class OnTouchDispatcher(val type: Int, val it: Any) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (type) {
            0 -> {
                val it = it as TutorialFragment
                val gesture = it.gestureDetector
                return gesture?.onTouchEvent(event) ?: true
            }
        }
        val action = event.action
        val x = event.x.toInt()
        val y = event.y.toInt()
        val it2 = it as F0_2
        // A press inside J's width and height while J is showing posts B on F after 250 ms, and a
        // release cancels it; neither path consumes the event.
        if (action == MotionEvent.ACTION_DOWN && it2.J?.isShowing == true) {
            if (x >= 0 && x < it2.J.width && y >= 0 && y < it2.J.height) {
                it2.F.postDelayed(it2.B, 250)
                return false
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            it2.F.removeCallbacks(it2.B)
        }
        return false
    }
}
