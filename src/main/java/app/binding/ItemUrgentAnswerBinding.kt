/*
 * Binds one answer button to an AnswerModel and uses the notification held in ReplyViewModel as
 * the reply target. The constructor maps the root and the button, wraps itself in a
 * ClickItemListener and schedules a first pass with 0x4, which sets the button text and attaches
 * the listener. On a tap, onItemClick skips the reply when there is no notification or a reply is
 * already in flight. Otherwise it marks the view model as loading and busy, builds a
 * NotifyAnswerModel and launches SafeAlarmRefresh in the view model's scope. Setters and passes
 * share dirtyFlags under the object's lock.
 */
package app.binding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.binding.adapter.BindingAdapters
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.notification.ReplyViewModel
import app.notification.SafeAlarmRefresh
import app.callbacks.AppConstants
import app.auth.PeaceSignsApi
import androidx.databinding.ViewDataBinding
import jp.taltevia.peacesigns.models.AnswerModel
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Binds one answer button; tapping it sends that answer as a reply to the current notification.
 */
class ItemUrgentAnswerBinding(view: View) : ViewDataBinding(null, view, 0), ClickHandler {
    // Pending binding bits; 0x4 requests the first full bind
    var dirtyFlags = -0x1L
    /**
     * Assigning answer sets no flag, so its name reaches the button only on a pass with 0x1 or
     * 0x4, while a tap reads the current value.
     */
    var answer: AnswerModel? = null
    @JvmField
    var viewModel: ReplyViewModel? = null
    val clickListener: ClickItemListener
    /**
     * Sets bit 0x2, which neither mask in executeBindings covers, so the button stays unchanged;
     * the view model is read only on a tap.
     */
    fun setViewModel(viewModel: ReplyViewModel?) {
        this.viewModel = viewModel
        synchronized(this) { dirtyFlags = dirtyFlags or 0x2L }
        notifyPropertyChanged(2)
        requestRebind()
    }

    /**
     * Requires both a view model and an answer, otherwise the tap is ignored.
     */
    override fun onItemClick(position: Int) {
        val localAnswer = answer
        val vm = viewModel
        if (vm != null && localAnswer != null) {
            val answerCD = localAnswer.answerCD
            // liveData holds the notification being answered, and with no value the guard below
            // ignores the tap.
            val liveData = vm.liveData
            // Only one reply is sent at a time
            if (liveData.value != null && vm.isBusy().value != true && !vm.loading) {
                // Set before the coroutine starts, so a second tap during the request fails the
                // guard above.
                vm.loading = true
                val webAPI = PeaceSignsApi.instance
                val param = NotifyAnswerModel()
                val notify = liveData.value
                // liveData.value is read a second time here, just after the guard checked that it
                // is not null.
                param.notifyReceiveID = notify!!.notifyReceiveID
                param.notifyID = notify.notifyID
                // Both ids come from the notification, and answerCD is the code of the tapped
                // answer.
                param.answerCD = answerCD
                // Location is always sent as null from here.
                param.latitude = null
                param.longitude = null
                param.altitude = null
                // Busy is set before the launch, so the busy check in the guard also blocks taps
                // until it is set back to false.
                vm.isBusy().value = true
                // Runs on the main thread; SafeAlarmRefresh sends the reply and handles its result.
                vm.viewModelScope.launch(Dispatchers.Main) {
                    SafeAlarmRefresh(
                        vm,
                        vm,
                        webAPI,
                        param
                    ).invokeSuspend()
                }
            }
        }
    }

    /**
     * Flags are read and cleared under the lock; 0x1 or 0x4 refreshes the text, 0x4 alone attaches
     * the listener.
     */
    override fun executeBindings() {
        var nameAnswer: String? = null
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }
        val localAnswer = answer
        if (dirtyFlags and 0x05L != 0L) {
            if (localAnswer != null) {
                nameAnswer = localAnswer.answerName
            }
        }
        if (dirtyFlags and 0x05L != 0L) {
            // With no answer the button is given null text.
            BindingAdapters.setText(answerButton, nameAnswer)
        }
        if (dirtyFlags and 0x4L != 0L) {
            answerButton.setOnClickListener(clickListener)
        }
    }

    /**
     * True while any bit is set, including the initial -1.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * No fields are observed, so returning false means a field change never triggers a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * Assigned in init below, and the first pass is requested only after that, so executeBindings
     * always finds it set.
     */
    val answerButton: Button

    companion object {
        const val NO_VALUE = 0
    }

    init {
        // Expects two tagged views: the root LinearLayout, then the button.
        val bindings = mapBindings(null, view, 2, null, null)
        (bindings[0] as LinearLayout).tag = null
        answerButton = bindings[1] as Button
        answerButton.tag = null
        setRootTag(view)
        clickListener = ClickItemListener(this, 1)
        // First pass binds the text and attaches the listener.
        synchronized(this) { dirtyFlags = 0x4L }
        requestRebind()
    }
}
