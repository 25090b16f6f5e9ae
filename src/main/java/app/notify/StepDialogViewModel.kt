/*
 * Dialog view model whose step moves animate between steps 1, 2 and 3 across itemFrame, itemFrame2
 * and itemFrame3; it mutes through AppUtils while resumed, unmutes on stop or dismiss, and marks
 * tutorial 3 as shown on cancel.
 */
package app.notify

import androidx.lifecycle.MutableLiveData
import app.action.AppUtils
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.IDialogViewModel
import jp.taltevia.peacesigns.models.ViewModel
import jp.taltevia.peacesigns.R

class StepDialogViewModel : ViewModel(), IDialogViewModel {
    /**
     * True between onViewModelAttached and either onViewModelDetached or onDismiss.
     */
    var attached = false
    val step = MutableLiveData(0).apply { value = 0 }
    var ready = false

    override fun onViewModelAttached() {
        super.onViewModelAttached()
        attached = true
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        // Resets any progress to step 1 and leaves 0 as 0, so a reattached dialog starts at 1 or
        // 0; onDismiss does the same.
        step.value = if (step.value!! > 0) 1 else 0
        attached = false
    }

    override fun onResume() {
        super.onResume()
        AppUtils.setMute(this, true)
    }

    override fun onStop() {
        super.onStop()
        AppUtils.setMute(this, false)
    }

    override fun onCancel() {
        val app = MyApplication.appContext as MyApplication
        app.markTutorialShown(3)
    }

    override fun onDismiss() {
        step.value = if (step.value!! > 0) 1 else 0
        attached = false
        AppUtils.setMute(this, false)
    }

    /**
     * Step rises to at most 5, but only the moves from 1 and from 2 animate; for example, step 2
     * becomes 3 while itemFrame2 slides out and itemFrame3 slides in.
     */
    fun nextStep() {
        val prev = step.value!!
        if (prev == 5) return
        step.value = prev + 1
        var ain = 0
        var aout = 0
        // resource ids of the outgoing and incoming pages
        when (prev) {
            1 -> {
                aout = R.id.itemFrame
                ain = R.id.itemFrame2
            }
            2 -> {
                aout = R.id.itemFrame2
                ain = R.id.itemFrame3
            }
        }
        if (ain > 0)
            AppUtils.slideInOut(aout, ain, this)
    }

    fun previousStep() {
        val prev = step.value!!
        // Returns without change at step 1; from 3, step becomes 2 and itemFrame3 slides out while
        // itemFrame2 slides back in.
        if (prev == 1) return
        step.value = prev - 1
        var ain = 0
        var aout = 0
        // resource ids of the outgoing and incoming pages
        when (prev) {
            2 -> {
                aout = R.id.itemFrame2
                ain = R.id.itemFrame
            }
            3 -> {
                aout = R.id.itemFrame3
                ain = R.id.itemFrame2
            }
        }
        if (ain > 0)
            AppUtils.slideOutIn(aout, ain, this)
    }
}
