/*
 * Listens to a view animation in one of two roles chosen by mode. Mode 0 ends the back-image fade:
 * it copies the staged bitmap onto target, hides the animated view, moves the bitmap into
 * AppHelper.bitmap, and stores the image ID and name. Any other mode only logs at start and, at
 * end, posts a DispatchRunnable to the view.
 */
package app.util2

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import f0.Y_2
import transition.TransitionEffect
import jp.taltevia.peacesigns.models.BackImageModel
import app.callbacks.DispatchRunnable

/**
 * The fields are untyped and mode decides the casts. Mode 0 needs two ImageViews, a MyApplication
 * and a BackImageModel; other modes need view to be a ViewGroup, extra a View and payload a
 * TransitionEffect.
 */
class TransitionAnimationListener(val target: Any, val view: View, val extra: Any, val payload: Any, val mode: Int):
    Animation.AnimationListener {
    @Override
    override fun onAnimationStart(animation: Animation?) {
        when (mode) {
            0 -> handleStart(animation)
            else -> {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "Animation from operation ${target as Y_2} has reached onAnimationStart.")
                }
            }
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        when (mode) {
            0 -> handleEnd(animation)
            else -> {
                (view as ViewGroup).post(DispatchRunnable(view,extra as View, payload as TransitionEffect,10))

                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "Animation from operation ${target as Y_2} has ended.")
                }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    private fun handleStart(animation: Animation?) {

    }

    private fun handleEnd(animation: Animation?) {
        val resultBitmap = AppHelper.smallBitmap
        // With the arguments BackImageLoader passes, target is the main image view and view is the
        // one that faded in, so the new image ends up on the main view.
        val imageViewToSet = target as ImageView
        val viewWithFadeOut = view as ImageView
        imageViewToSet.setImageBitmap(resultBitmap)
        imageViewToSet.visibility = View.VISIBLE
        viewWithFadeOut.visibility = View.GONE
        AppHelper.bitmap = AppHelper.smallBitmap
        // Once smallBitmap is copied to bitmap it is cleared, so only bitmap refers to the current
        // image.
        AppHelper.smallBitmap = null
        val bim = payload as BackImageModel
        val imageId = bim.backImageID
        val app = extra as jp.taltevia.peacesigns.MyApplication
        // apply writes asynchronously, so the stored ID and name may not yet be on disk when this
        // method returns.
        val editor = AppHelper.getDeviceProtectedPrefs(app).edit()
        editor.putInt("BackImageID", imageId)
        editor.apply()
        val imageNameString = bim.imageName
        val editor2 = AppHelper.getDeviceProtectedPrefs(app).edit()
        editor2.putString("BackImageName", imageNameString)
        editor2.apply()
    }
}
