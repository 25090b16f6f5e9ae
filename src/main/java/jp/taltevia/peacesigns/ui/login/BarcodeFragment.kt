package jp.taltevia.peacesigns.ui.login

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.vision.barcode.BarcodeDetector
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.callbacks.BackPressCallback
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.CameraSource
import app.binding.FragmentBarcodeBindingImpl
import jp.taltevia.peacesigns.LoginActivity
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import login.BarcodeSurfaceCallback
import login.CameraPermissionCallback
import login.ReceiveViewModel
import vision.DetectionProcessor

/**
 * Scans barcodes from a camera preview. Camera and detector are built on each resume that finds
 * camera permission granted.
 */
class BarcodeFragment : ViewModelFragment(R.layout.fragment_barcode) {

    var cameraSource: CameraSource? = null
    var barcodeDetector: BarcodeDetector? = null
    var scanEnabled = false
    var lastBarcode: String? = ""
    var surfaceCallback: BarcodeSurfaceCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whether the callback is enabled is read once, at creation. onResume later sets
        // termsAccepted, so fragments created after a resume get it disabled. Tied to this
        // fragment's lifecycle, so it goes away with the fragment.
        val callback = BackPressCallback(3, !(requireActivity() as LoginActivity).termsAccepted)
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onPause() {
        super.onPause()
        // Copied to a local because the property is mutable, so the null check holds inside the
        // block.
        val cameraSource = cameraSource
        if (cameraSource != null) {
            // stop the camera and release frame processing under the camera lock
            cameraSource.release()
        }
    }

    override fun onResume() {
        super.onResume()
        val loginActivity = requireActivity() as LoginActivity;
        // Set on every resume before the permission check, so it holds even when the camera is not
        // started.
        loginActivity.termsAccepted = true

        // Any exception here is logged and swallowed, so resume itself never fails from starting
        // the camera.
        try {
            val permissionCheck = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startCamera(); //開始
            } else {
                ActivityCompat.requestPermissions(loginActivity, arrayOf(Manifest.permission.CAMERA), 2189)
                // Stores a callback holding this fragment on the activity.
                loginActivity.permissionHelper = CameraPermissionCallback(this)
                Log.d("Debug", "0000");
            }
        } catch (ignored: Exception) {
            Log.d("Debug", ignored.toString());
        }
    }

    override fun createViewModel(): ViewModel {
        val activity = activity;
        if (activity != null) {
            val viewModel = ViewModelProvider(activity)[ReceiveViewModel::class.java]
            if (viewModel != null) {
                val binding = binding!! as FragmentBarcodeBindingImpl
                binding.viewModel = viewModel;
                // mark the view model binding as dirty before rebinding
                synchronized(binding) {
                    binding.dirtyFlags = binding.dirtyFlags or 8L
                }
                binding.notifyPropertyChanged(2)
                binding.requestRebind()
                return viewModel
            }
        }

        throw Exception("Invalid Activity")
    }

    /**
     * Each call builds a new detector and camera source, replacing earlier ones, and puts a new
     * callback on the preview surface in place of the one an earlier call put there.
     */
    fun startCamera() {
        val context = requireContext()
        // QR codes only
        barcodeDetector = BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build()
        // The non-null assertion cannot fail, because the property was assigned on the previous
        // line.
        val detector = barcodeDetector!!
        // requested preview size and auto focus
        val source = CameraSource.Builder(requireContext(), detector).setRequestedPreviewSize(1920, 1080).setAutoFocusEnabled(true).build()
        cameraSource = source

        // Looked up through the activity rather than this fragment's view.
        val cameraPreview = requireActivity().findViewById<SurfaceView>(R.id.cameraPreview)
        surfaceCallback?.let { cameraPreview.holder.removeCallback(it) }
        surfaceCallback = BarcodeSurfaceCallback(this, cameraPreview)
        cameraPreview.holder.addCallback(surfaceCallback)

        val currentDetector = barcodeDetector
        if (currentDetector != null) {
            // The processor gets this fragment twice, plus the number 6, as it stands.
            val processor = DetectionProcessor(this, 6, this)
            currentDetector.setProcessor(processor)
        }
    }
}
