/*
 * Shows the confirmation screen as a nearly full-screen dialog that shares NotifyConfirmViewModel
 * with its host activity. onCreateView inflates the data-binding layout, and onViewCreated then
 * takes the view model from the activity, sizes the window and wires the close and cancel buttons.
 * The resume, stop, cancel, dismiss and destroy callbacks are forwarded to the view model, so
 * viewModel must be assigned in onViewCreated before they run; only the resume, stop and destroy
 * forwards catch exceptions.
 */
package app.notify

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentNotifyConfirmBinding
import jp.taltevia.peacesigns.R

/**
 * Implementing DialogInterface lets DialogButtonListener call cancel and dismiss on the fragment
 * itself.
 */
class NotifyDialogFragment : androidx.fragment.app.DialogFragment(), DialogInterface {
    lateinit var viewModel: NotifyConfirmViewModel
    private lateinit var binding: FragmentNotifyConfirmBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_notify_confirm, container, false
        )
        // データバインディングのライフサイクル関連付け
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            viewModel.onViewModelDetached()
            // This clears only the fragment's own store, because the view model was obtained from
            // the activity's store.
            viewModelStore.clear()
        } catch(ex: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            viewModel.onResume()
        } catch(ex: Exception) {
            Log.d("Debug", ex.toString())
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            viewModel.onStop()
        } catch(ex: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ViewModel取得元のActivity
        val owner = activity
        if(owner != null) {
            // Viewmodelの取得
            val factory = ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, owner.defaultViewModelCreationExtras)[NotifyConfirmViewModel::class.java]
            // 取得できた場合
            if(factory != null) {
                // Viewmodelの結び付け
                viewModel = factory
                binding.viewModel = viewModel
                // ダイアログサイズ指定
                val dialog = dialog!!
                val metrics = resources.displayMetrics
                // Width is 98% of the shorter screen side, and height is the longer side times 0.9
                // on API 35+ or 0.98 otherwise; for example, 1080x2400 on API 35 gives 1058x2160.
                val ratio = if (Build.VERSION.SDK_INT >= 35) 0.9 else 0.98
                val width = (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.98).toInt()
                val height = (Math.max(metrics.widthPixels, metrics.heightPixels) * ratio).toInt()
                dialog.window!!.setLayout(width, height)
                // ダイアログの標準背景の消去
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Buttons
                view.findViewById<Button?>(R.id.close)?.setOnClickListener(DialogButtonListener(this, 0));
                view.findViewById<Button?>(R.id.cancel)?.setOnClickListener(DialogButtonListener(this, 1));
                // Returning here skips the exception below, which is reached when there is no host
                // activity.
                return
            }
        }
        // Invalid
        throw Exception("Invalid Activity");
    }

    /**
     * ダイアログをキャンセルして閉じる
     */
    override fun cancel() {
        // Cancels the underlying Dialog so that onCancel runs, then dismisses the fragment; it
        // does nothing when no dialog exists.
        val currentDialog = dialog
        if (currentDialog != null) {
            currentDialog.cancel()
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        viewModel.onCancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.onDismiss()
    }
}
