/*
 * Turns horizontal flings into step changes, either for a ModalDialogFragment (mode 0) or for a
 * TutorialFragment whose view model is a HintStepViewModel (other modes). onDown returns true, so
 * the touch listener claims the gesture and GestureDetector can go on to report onFling. Taps,
 * presses and scrolls cause no other action.
 */
package app.notify

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import jp.taltevia.peacesigns.ui.home.TutorialFragment

class SwipeGestureListener(val mode : Int, private val owner : androidx.fragment.app.Fragment) : GestureDetector.OnGestureListener {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (mode == 0)
            return true
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        if (mode == 0)
            return true
        return true
    }

    override fun onShowPress(e: MotionEvent) {
        if (mode == 0)
            return
        return
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (mode == 0)
            return true
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        if (mode == 0)
            return
    }

    override fun onFling(
        // スワイプを開始した時の MotionEvent
        e1: MotionEvent?,
        // スワイプを終了した時の MotionEvent
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (mode == 0) {
            // e1は始めたところのＭｏｔｉｏｎＥｖｅｎｔ、ｅ２は終わったところのＭｏｔｉｏｎＥｖｅｎｔ
            val distance = e2.x - e1!!.x
            // Mode 0 must be used with a ModalDialogFragment owner, or this cast throws.
            val fragment = owner as ModalDialogFragment
            if (distance > 100f) {
                // 右にスワイプした
                fragment.viewModel.previousStep()
            }
            if (distance < -100f) {
                // 左にスワイプした
                fragment.viewModel.nextStep()
            }
            Log.d("Debug", distance.toString())
            // Returns true whether or not the step changed.
            return true
        } else {
            // e1は始めたところのＭｏｔｉｏｎＥｖｅｎｔ、ｅ２は終わったところのＭｏｔｉｏｎＥｖｅｎｔ
            val distance = e2.x - e1!!.x
            // Uses the same thresholds, but the owner must be a TutorialFragment and its viewModel
            // a HintStepViewModel.
            val fragment = owner as TutorialFragment
            if (distance > 100f) {
                // 右にスワイプした
                (fragment.viewModel as HintStepViewModel).previousStep()
            }
            if (distance < -100f) {
                // 左にスワイプした
                (fragment.viewModel as HintStepViewModel).nextStep()
            }
            Log.d("Debug", distance.toString())
            return true
        }
    }

}
