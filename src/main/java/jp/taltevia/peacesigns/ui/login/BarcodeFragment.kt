package jp.taltevia.peacesigns.ui.login

import C.f_2
import D.e_2
import V0.m_2
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
import androidx.lifecycle.ViewModelProvider
import app.adapters.ViewModelFragment
import app.callbacks.BackPressCallback
import com.google.android.gms.internal.vision.U0_2
import com.google.android.gms.internal.vision.y0_2
import app.binding.SurfaceStatusBinding
import jp.taltevia.peacesigns.LoginActivity
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ViewModel
import l2.a_2
import l2.d_2
import login.BarcodeSurfaceCallback
import login.CameraPermissionCallback
import login.ReceiveViewModel
import vision.DetectionProcessor

/**
 * Scans barcodes from a camera preview. Camera and detector are built on each resume that finds
 * camera permission granted.
 */
class BarcodeFragment : ViewModelFragment(R.layout.fragment_scan_barcode) {

    var cameraSource: d_2? = null
    var barcodeDetector: m_2? = null
    var scanEnabled = false
    var lastBarcode: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whether the callback is enabled is read once, at creation. onResume later sets
        // termsAccepted, so fragments created after a resume get it disabled.
        val callback = BackPressCallback(3, !(requireActivity() as LoginActivity).termsAccepted)
        requireActivity().onBackPressedDispatcher.addCallback(callback)
    }

    override fun onPause() {
        super.onPause()
        // Copied to a local because the property is mutable, so the null check holds inside the
        // block.
        val cameraSource = cameraSource
        if (cameraSource != null) {
            // stop the camera and release frame processing under the camera lock
            synchronized(cameraSource.b) {
                cameraSource.c()
                cameraSource.k.a()
            }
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
            val permissionCheck = e_2.b(requireContext(), Manifest.permission.CAMERA)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startCamera(); //開始
            } else {
                f_2.d(loginActivity, arrayOf(Manifest.permission.CAMERA), 2189)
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
                val binding = binding!! as SurfaceStatusBinding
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
     * Each call builds a new detector and camera source, replacing earlier ones, and adds another
     * callback to the preview surface.
     */
    fun startCamera() {
        val context = requireContext()
        val opt = y0_2()
        // barcode format flags
        opt.d = 256

        val builder = U0_2()
        builder.d = Any()
        builder.a = false
        builder.b = false
        builder.c = context
        builder.e = "com.google.android.gms.vision.dynamite.barcode"
        builder.f = "barcode"
        builder.h = opt
        builder.k()

        barcodeDetector = m_2(builder)
        // The non-null assertion cannot fail, because the property was assigned on the previous
        // line.
        val detector = barcodeDetector!!
        val source = d_2()
        source.a = requireContext()
        // requested preview size and auto focus
        source.f = 1920
        source.g = 1080
        source.h = true
        source.k = a_2(source, detector)
        cameraSource = source

        // Looked up through the activity rather than this fragment's view.
        val cameraPreview = requireActivity().findViewById<SurfaceView>(R.id.cameraPreview)
        cameraPreview.holder.addCallback(BarcodeSurfaceCallback(this, cameraPreview))

        val currentDetector = barcodeDetector
        if (currentDetector != null) {
            // The processor gets this fragment twice, plus the number 6, as it stands.
            val processor = DetectionProcessor(this, 6, this)
            // install the detection processor under the detector lock
            synchronized(currentDetector.e) {
                currentDetector.i_2 = processor
            }
        }
    }
}
