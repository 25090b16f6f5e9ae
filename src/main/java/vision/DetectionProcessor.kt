/*
 * Runs on the detector's thread for each processed frame. It takes the first barcode's raw text,
 * drops repeats by comparing with the fragment's lastBarcode, and posts the launch to the main
 * looper, where an activity can be started.
 */
package vision

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import jp.taltevia.peacesigns.StartActivity
import jp.taltevia.peacesigns.ui.login.BarcodeFragment

/**
 * Receives the QR codes the detector reads on the QR screen. A code read again is ignored; a new
 * one is the invite or auto-login link the contract screen shows, opened as the link it is, so
 * StartActivity runs the same invite or auto-login as for a tapped link.
 */
class DetectionProcessor(
    private val fragment: BarcodeFragment,
    private val kind: Int,
    private val owner: Any
) : Detector.Processor<Barcode> {

    override fun receiveDetections(detections: Detector.Detections<Barcode>) {
        val barcodes = detections.detectedItems
        // Frames without a code end here and keep lastBarcode, so the same code shown again after
        // a gap still counts as a repeat.
        if (barcodes.size() == 0) return
        val value = barcodes.valueAt(0).rawValue ?: return
        // Compared and stored before the post, so frames that arrive while the launch is pending
        // do not start StartActivity twice.
        if (value == fragment.lastBarcode) return
        fragment.lastBarcode = value
        Handler(Looper.getMainLooper()).post {
            // The fragment may have been detached by the time the post runs; the code is then
            // dropped, though lastBarcode already holds it.
            val activity = fragment.activity ?: return@post
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(value))
            // setClass sends the link straight to StartActivity instead of letting Android choose
            // a handler for the URI.
            intent.setClass(activity, StartActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun release() {
    }
}
