package login

import android.content.pm.PackageManager
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import jp.taltevia.peacesigns.ui.login.BarcodeFragment

class BarcodeSurfaceCallback(
    private val fragment: BarcodeFragment,
    private val surfaceView: SurfaceView
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // The holder goes to the camera only when the permission is granted. Errors are just
            // logged, leaving the surface without a preview.
            if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                fragment.cameraSource?.start(surfaceView.holder)
            }
        } catch (ex: Exception) {
            Log.d("Debug", ex.toString())
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // stop() is called on every destroy, even when start() never ran.
        fragment.cameraSource?.stop()
    }
}
