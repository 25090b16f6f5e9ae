/*
 * Starts the fragment's camera only for a granted result of this request; every other answer
 * leaves the camera off.
 */
package login

import android.content.pm.PackageManager
import jp.taltevia.peacesigns.ui.login.BarcodeFragment

/**
 * Kept by the login activity while the QR screen waits for the camera permission (request code
 * 2189): a grant starts the camera.
 */
class CameraPermissionCallback(private val fragment: BarcodeFragment) {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first entry is checked; an empty array, which Android delivers when the request
        // is interrupted, or any other request code does nothing.
        if (requestCode == 2189 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fragment.startCamera()
        }
    }
}
