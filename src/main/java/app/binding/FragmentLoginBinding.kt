/*
 * Binds LoginViewModel's busy flag, serial key, message and hint LiveData to an edit field, two
 * text views and four buttons, and turns button taps into navigation or a bus post. LiveData
 * changes reach onFieldChange, which ORs one dirty bit per field under the lock. executeBindings
 * later takes and clears those bits, re-reads only the values whose bits are set and writes only
 * the views that depend on them. The three ClickItemListener objects call back into onItemClick
 * with their fixed number, which picks the action for the current viewModel.
 */
package app.binding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.action.AppUtils
import androidx.databinding.ViewDataBinding
import app.binding.adapter.BindingAdapters
import app.callbacks.DateChangeAdapter
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.util2.AppHelper
import app.util2.MessageBus
import login.LoginViewModel
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R

/**
 * Dirty bits: 0x1 busy, 0x2 serial key, 0x4 message, 0x8 hint, 0x20 the initial full pass. The
 * cancel handler is rebound when 0x10 or 0x20 is set.
 */
class FragmentLoginBinding(view: View) : ViewDataBinding(null, view, 4), ClickHandler {
    /**
     * Created on the first pass that has a view model and kept afterwards; executeBindings only
     * swaps its clickCallback.
     */
    var cachedHandler: ViewClickForwarder? = null
    /**
     * Assigning this plain property marks nothing dirty and requests no rebind, so a new view
     * model is read only on the next pass that something else triggers.
     */
    var viewModel: LoginViewModel? = null
    val textWatcher = DateChangeAdapter(6, this)
    /**
     * Holds every bit set until init replaces it with 0x20; every read and write shown here
     * happens inside synchronized(this).
     */
    var mDirtyFlags: Long = -1L
    val buttonSendSms: Button
    val editSmsText: EditText
    val textSmsTitle: TextView
    val buttonCancelSms: Button
    val textSmsStatus: TextView
    val buttonShowSms: Button
    val buttonConfirmSms: Button
    val clickListenerOne: ClickItemListener
    val clickListenerTwo: ClickItemListener
    val clickListenerThree: ClickItemListener

    init {
        // Eight slots: 0 is the root LinearLayout and 1 to 7 are the views below. No id map is
        // passed, so each view is found by its binding tag, and that tag is cleared once taken.
        val mapped = mapBindings(null, view, 8, null, null)
        (mapped[0] as LinearLayout).tag = null
        val sendSmsButton = mapped[1] as Button
        this.buttonSendSms = sendSmsButton
        sendSmsButton.tag = null
        val smsEditText = mapped[2] as EditText
        this.editSmsText = smsEditText
        smsEditText.tag = null
        val smsTitleText = mapped[3] as TextView
        this.textSmsTitle = smsTitleText
        smsTitleText.tag = null
        val cancelSmsButton = mapped[4] as Button
        this.buttonCancelSms = cancelSmsButton
        cancelSmsButton.tag = null
        val smsStatusText = mapped[5] as TextView
        this.textSmsStatus = smsStatusText
        smsStatusText.tag = null
        val showSmsButton = mapped[6] as Button
        this.buttonShowSms = showSmsButton
        showSmsButton.tag = null
        val confirmSmsButton = mapped[7] as Button
        this.buttonConfirmSms = confirmSmsButton
        confirmSmsButton.tag = null
        setRootTag(view)
        // The numbers match the handleClick cases: 2 show, 3 confirm, 1 send.
        clickListenerOne = ClickItemListener(this, 2)
        clickListenerTwo = ClickItemListener(this, 3)
        clickListenerThree = ClickItemListener(this, 1)
        // Mark every binding dirty so the first rebind sets up all views
        synchronized(this) {
            mDirtyFlags = 0x20
        }
        requestRebind()
    }

    /**
     * True from construction until the first executeBindings, and again whenever onFieldChange
     * records a change.
     */
    override fun hasPendingBindings(): Boolean = synchronized(this) { mDirtyFlags != 0L }

    /**
     * Local field ids match the updateLiveDataRegistration indexes in executeBindings: 0 busy, 1
     * serial key, 2 message, 3 hint. Only fieldId 0, the id a LiveData change reports, marks a
     * bit; any other id, or an unknown field, returns false and nothing is rebound.
     */
    override fun onFieldChange(localFieldId: Int, mutableLiveData: Any?, fieldId: Int): Boolean =
        when (localFieldId) {
            0 -> onChangeModelField0(fieldId)
            1 -> onChangeModelField1(fieldId)
            2 -> onChangeModelField2(fieldId)
            3 -> {
                if (fieldId != 0) {
                    false
                } else {
                    synchronized(this) { mDirtyFlags = mDirtyFlags or 0x8 }
                    true
                }
            }
            else -> false
        }

    /**
     * Returning true tells the base class that a rebind is needed; the bit alone decides which
     * views executeBindings touches.
     */
    fun onChangeModelField0(fieldId: Int): Boolean = if (fieldId != 0) {
        false
    } else {
        synchronized(this) { mDirtyFlags = mDirtyFlags or 0x1 }
        true
    }

    /**
     * Sets 0x2, which only the serial-key read and the edit-text write test.
     */
    fun onChangeModelField1(fieldId: Int): Boolean = if (fieldId != 0) {
        false
    } else {
        synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2 }
        true
    }

    /**
     * Sets 0x4, which selects the message read and the title's text and visibility.
     */
    fun onChangeModelField2(fieldId: Int): Boolean = if (fieldId != 0) {
        false
    } else {
        synchronized(this) { mDirtyFlags = mDirtyFlags or 0x4 }
        true
    }

    /**
     * Show logs the analytics event before navigating, confirm posts "ShowSms" on the bus, and
     * send navigates directly. Every case does nothing without a view model.
     */
    override fun onItemClick(clickType: Int) {
        // An unknown clickType does nothing. The view model is read at tap time, so a tap while
        // viewModel is null is ignored.
        when (clickType) {
            2 -> viewModel?.let { viewModel ->
                AppHelper.logAnalyticsEventWithCallback(
                    MyApplication.appContext as MyApplication,
                    "ps-settlement-step1",
                    null,
                    null,
                )
                AppUtils.navigateTo(R.id.action_loginFragment_to_billConfirmFragment, viewModel)
            }
            3 -> viewModel?.let { viewModel ->
                AppHelper.postToBus(MessageBus.instance, viewModel, "ShowSms", null, null, null)
            }
            1 -> viewModel?.let { AppUtils.navigateTo(R.id.action_loginFragment_to_barcodeFragment, it) }
        }
    }

    override fun executeBindings() {
        // The snapshot and clear happen under the lock, so changes reported during this pass are
        // kept for the next one.
        var dirtyFlags = synchronized(this) {
            val flags = mDirtyFlags
            mDirtyFlags = 0
            flags
        }
        // Read once, so every block below uses the same view model even if the property changes
        // during the pass.
        val loginViewModel = viewModel
        val buttonEnabled: Boolean
        val enterTextBoxText: String?
        val serialNumber: String?
        val infoText: String?
        val infoVisibility: Int
        val clickHandler: ViewClickForwarder?
        if ((dirtyFlags and 0x3FL) != 0L) {
            if ((dirtyFlags and 0x31L) != 0L) {
                // With no view model, field 0 is registered with null and safeUnbox turns the
                // missing value into false, so the buttons end up enabled.
                val busyLiveData = loginViewModel?.isBusy()
                updateLiveDataRegistration(0, busyLiveData)
                // All four buttons share this value and are disabled while busy holds true.
                buttonEnabled = !safeUnbox(busyLiveData?.value as Boolean?)
            } else {
                // This default never reaches a view, because the button write below uses the same
                // 0x31 mask; the other defaults in this method follow the same rule.
                buttonEnabled = false
            }
            if ((dirtyFlags and 0x32L) != 0L) {
                val serialLiveData = loginViewModel?.serialKey
                updateLiveDataRegistration(1, serialLiveData)
                // A null view model or an unset value leaves the text null, and it is passed to
                // BindingAdapters.setText as is.
                enterTextBoxText = serialLiveData?.value as String?
            } else {
                enterTextBoxText = null
            }
            // One cancel handler is reused across rebinds and only pointed at the current view
            // model. With no view model, the cancel button gets a null listener.
            if ((dirtyFlags and 0x30L) != 0L && loginViewModel != null) {
                var handler = cachedHandler
                if (handler == null) {
                    handler = ViewClickForwarder()
                    cachedHandler = handler
                }
                handler.clickCallback = loginViewModel
                clickHandler = handler
            } else {
                clickHandler = null
            }
            // Bits 64 and 128 are ORed into the local copy only, to record which visibility branch
            // was taken; mDirtyFlags is not touched.
            val messageFlags = dirtyFlags and 0x34L
            if (messageFlags != 0L) {
                val messageLiveData = loginViewModel?.message
                updateLiveDataRegistration(2, messageLiveData)
                infoText = messageLiveData?.value as String?
                val noMessage = infoText == null
                if (messageFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (noMessage) 128L else 64L)
                }
                // A null message hides the title with View.GONE (8). Any non-null message, even an
                // empty one, shows it with View.VISIBLE (0).
                infoVisibility = if (noMessage) View.GONE else View.VISIBLE
            } else {
                infoText = null
                infoVisibility = 0
            }
            if ((dirtyFlags and 0x38L) != 0L) {
                val hintLiveData = loginViewModel?.hint
                updateLiveDataRegistration(3, hintLiveData)
                // The hint value goes to textSmsStatus, not to the title.
                serialNumber = hintLiveData?.value as String?
            } else {
                serialNumber = null
            }
        } else {
            infoVisibility = 0
            clickHandler = null
            buttonEnabled = false
            enterTextBoxText = null
            infoText = null
            serialNumber = null
        }
        if ((dirtyFlags and 0x31L) != 0L) {
            buttonSendSms.isEnabled = buttonEnabled
            buttonCancelSms.isEnabled = buttonEnabled
            buttonShowSms.isEnabled = buttonEnabled
            buttonConfirmSms.isEnabled = buttonEnabled
        }
        // Here 0x20 is set only by init, so the watcher and the three click listeners are attached
        // once.
        if ((dirtyFlags and 0x20L) != 0L) {
            buttonSendSms.setOnClickListener(clickListenerThree)
            BindingAdapters.setTextWatcher(editSmsText, textWatcher)
            buttonShowSms.setOnClickListener(clickListenerOne)
            buttonConfirmSms.setOnClickListener(clickListenerTwo)
        }
        if ((dirtyFlags and 0x32L) != 0L) {
            BindingAdapters.setText(editSmsText, enterTextBoxText)
        }
        if ((dirtyFlags and 0x34L) != 0L) {
            BindingAdapters.setText(textSmsTitle, infoText)
            textSmsTitle.visibility = infoVisibility
        }
        if ((dirtyFlags and 0x30L) != 0L) {
            buttonCancelSms.setOnClickListener(clickHandler)
        }
        if ((dirtyFlags and 0x38L) != 0L) {
            // Runs on a hint change and on the first pass; a null hint is passed through to
            // setText.
            BindingAdapters.setText(textSmsStatus, serialNumber)
        }
    }
}
