/*
 * Shows a data-bound confirmation dialog sized to most of the screen and passes a nullable Boolean
 * result to onDismissCallback when it closes. In onViewCreated it gets the ErrorDialogViewModel
 * from the hosting activity, and the lifecycle, cancel and dismiss hooks forward to it. The close
 * and cancel buttons get listeners built with this fragment and the indices 0 and 1. The result is
 * reset to null each time the view is created and set to false on cancel.
 */
package app.notify

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentGpsConfirmBinding
import jp.taltevia.peacesigns.R

class ConfirmDialogFragment : DialogFragment(), DialogInterface {
    var result: Boolean? = null
    var onDismissCallback: ((result: Boolean?) -> Unit)? = null

    /**
     * Assigned only in onViewCreated, so the try blocks in onResume, onStop and onDestroy also
     * absorb the error from reading it before then.
     */
    lateinit var viewModel: ErrorDialogViewModel
    lateinit var binding: FragmentGpsConfirmBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gps_confirm, container, false)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            viewModel.onViewModelDetached()
            // Clears this fragment's own store; viewModel belongs to the activity's store, so it
            // is not cleared here.
            viewModelStore.clear()
        } catch (_:Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            viewModel.onResume()
        } catch (ex: Exception) {
            Log.d("Debug", ex.toString())
        }
    }
    override fun onStop() {
        super.onStop()
        try {
            viewModel.onStop()
        } catch (_:Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity, so the activity and other users of that provider get the same
        // instance; a detached fragment throws instead.
        viewModel =
            activity
                ?.let { ViewModelProvider(it)[ErrorDialogViewModel::class.java] }
                ?: throw Exception("Invalid Activity")

        // Set dialog to nearly full screen
        val dm = resources.displayMetrics
        val screenW = dm.widthPixels
        val screenH = dm.heightPixels
        val short = minOf(screenW, screenH)
        val long = maxOf(screenW, screenH)
        val api = Build.VERSION.SDK_INT
        // Android 15+에서는 90%, 그 외에는 98%
        val longRatio = if (api >= 35) 0.90 else 0.98
        // 박스의 긴 변이 실제 화면의 긴 변을 초과하지 않도록 제한
        val boxLong = (long * longRatio).toInt()
        // Example: on a 1080x2400 screen, API 35 gives 1058 by 2160, while API 34 gives 1058 by
        // 2352.
        val boxShort = (short * 0.98).toInt()
        // The short side is always the width and the long side the height, whatever the
        // orientation.
        dialog!!.window!!.setLayout(boxShort, boxLong)

        view.findViewById<Button?>(R.id.close)?.setOnClickListener(ConfirmDialogButtonListener(this, 0))
        view.findViewById<Button?>(R.id.cancel)?.setOnClickListener(ConfirmDialogButtonListener(this, 1))

        // A dismissal that no cancel or button has set reports null to the callback.
        this.result = null
    }

    override fun cancel() {
        dialog?.cancel()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Set here so the dismissal that follows a cancel reports false to onDismissCallback.
        this.result = false
        viewModel.onCancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.onDismiss()
        onDismissCallback?.invoke(this.result)
    }
}
