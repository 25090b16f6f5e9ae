/*
 * Fetches the current back image model off the main thread and downloads its bytes when it differs
 * from the one AppHelper holds. It saves the bytes to a file and fades the decoded bitmap into the
 * back image view. The bitmap is staged in AppHelper.smallBitmap, and a mode-0
 * TransitionAnimationListener completes the swap and stores the ID and name when the fade ends.
 */
package app.util2

import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import java.io.File
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadBackImage(activity: AppCompatActivity, client: PeaceSignsApi) {
    // If fetchCurrentBackImage leaves this flag false, a SecurityException is thrown from this
    // coroutine. A null model with the flag still true simply ends the load.
    val success = Ref.BooleanRef()
    success.element = true
    var byteArray: ByteArray? = null

    val bim = async(Dispatchers.Default) {
        fetchCurrentBackImage(client,success)
    }.await()
    if (!success.element)
        throw SecurityException()
    if (bim == null)
        return

    // Downloads only when the ID or name differs from AppHelper.backImageId or backImageName; imageType
    // 0 and 1 use different fetchers.
    if ((bim.backImageID != AppHelper.backImageId) || (bim.imageName != AppHelper.backImageName)) {
        if (bim.imageType == 0.toShort())
           byteArray = async(Dispatchers.Default) {fetchImageBytes(client,bim)}.await()
        else if (bim.imageType == 1.toShort()) {
            byteArray = async(Dispatchers.Default) {fetchBackImageFromUrl(client,bim)}.await()?.first
        }
        else {
            return
        }
        if (byteArray == null)
            return
        val app = MyApplication.appContext as MyApplication
        // The file is written before the views are looked up and outside the try. The image is
        // therefore saved even when the views are missing, and a write failure is not caught here.
        File(
            app.filesDir,
            "PeaceSignBackImageFile"
        ).writeBytes(byteArray)
        try {
            val imageViewToHide = activity.findViewById<ImageView>(R.id.mainImageView)
            val imageViewToSet = activity.findViewById<ImageView>(R.id.backImageView)
            if (imageViewToHide == null || imageViewToSet == null)
                return
            // decodeByteArray returns null for undecodable data, which leaves the view without an
            // image.
            AppHelper.smallBitmap = byteArray?.let {
                BitmapFactory.decodeByteArray(
                    byteArray,
                    0,
                    it.size
                )
            }
            imageViewToSet.setImageBitmap(AppHelper.smallBitmap)
            imageViewToSet.visibility = View.VISIBLE
            // Fades the back view in over 3000 ms; fillAfter keeps it fully opaque once the fade
            // ends.
            val animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = 3000
            animation.fillAfter = true
            animation.setAnimationListener(
                TransitionAnimationListener(
                    imageViewToHide,
                    imageViewToSet,
                    app,
                    bim,
                    0
                )
            )
            imageViewToSet.startAnimation(animation)
        } catch (e: Exception) {
            // Failures while updating the views are only logged, and the saved file stays in
            // place.
            Log.d("Test", e.toString())
        }

    }
}
