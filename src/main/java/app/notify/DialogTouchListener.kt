/*
 * Passes a view's touches either to the dialog's gesture detector (mode 0) or, in other modes, to
 * a TapGuard on each finger lift, with isDoubleTap true during handleTap only when that lift
 * follows the previous one within 300 ms.
 */
package app.notify

import android.view.MotionEvent
import android.view.View
import app.widget.TapGuard

class DialogTouchListener(private val mode : Int, private val context: Any) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (mode == 0)
            return (context as ModalDialogFragment).gestureDetector?.onTouchEvent(event) ?: true
        else {
            if (event.action == MotionEvent.ACTION_UP) {
                // ダブルタップの調整
                val diffTime = System.currentTimeMillis() - (context as TapGuard).lastTapTime
                // A gap over 300 ms, or a negative gap after the clock moves back, clears the
                // flag; for example, lifts 250 ms apart leave it true for handleTap.
                if (diffTime < 0 || 300 < diffTime) {
                    (context as TapGuard).isDoubleTap = false
                }
                (context as TapGuard).handleTap()
                (context as TapGuard).isDoubleTap = true
                (context as TapGuard).lastTapTime = System.currentTimeMillis()
            }
        }
        // Other modes never consume the touch, so the view keeps its normal handling.
        return false
    }
}
