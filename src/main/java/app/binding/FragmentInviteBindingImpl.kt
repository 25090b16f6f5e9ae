/*
 * Drives a step-by-step screen from a MainViewModel. The stepCounter live data picks which of
 * three radios is checked, which label takes the active colour, and which buttons are clickable
 * and enabled. The name and phone live data fill six text views. A live data change reaches
 * onFieldChange, which only ORs a bit into mDirtyFlags under the object lock. executeBindings
 * later takes and clears those bits, reads just the live data they call for and updates the
 * affected views, while clicks come back by listener id into onItemClick, which changes the step,
 * posts to the message bus, launches an activation coroutine or navigates home.
 */
package app.binding

import util.CheckedBindings

import androidx.databinding.adapters.ViewBindingAdapter

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import app.action.AppUtils
import app.auth.CallbackHandler
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import app.callsettings.ActivateLauncher
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import kotlin.jvm.internal.Ref
import app.util2.AppHelper
import app.util2.MessageBus
import jp.taltevia.peacesigns.models.ActivateRequestModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import jp.taltevia.peacesigns.R

/**
 * Binds a three-step contact screen where the step counter (0, 1 or 2) picks the active radio,
 * label colour and buttons. Dirty bits: 0x1 step, 0x2 name, 0x4 phone, 0x8 busy, 0x10 submit flag,
 * 0x40 the initial full pass.
 */
class FragmentInviteBindingImpl(view: View) : FragmentInviteBinding(null, view, 5), ClickHandler {
    /**
     * Read and written only inside synchronized(this), since a field change can be reported while
     * executeBindings takes a snapshot. The -1 start is overwritten with 0x40 at the end of init.
     * Every view-update mask below includes 0x40, so the first pass still writes every view.
     */
    var mDirtyFlags: Long = -1L
    val radioPrimary: RadioButton
    val buttonEditPrimary: Button
    val buttonDeletePrimary: Button
    val textPrimaryName: TextView
    val textPrimaryPhone: TextView
    val buttonSendPrimary: Button
    val textSecondaryName: TextView
    val textSecondaryPhone: TextView
    val buttonSubmit: Button
    val radioSecondary: RadioButton
    val radioTertiary: RadioButton
    val textLabelPrimary: TextView
    val textLabelSecondary: TextView
    val textLabelTertiary: TextView
    val buttonToggle: Button
    val textStatusPrimary: TextView
    val textStatusSecondary: TextView
    /**
     * Built once in init and kept, so every pass hands setOnClick and setOnClickListener the same
     * listener objects, each carrying a fixed id that matches a case of onItemClick.
     */
    val mCallbackClickOne: ClickItemListener
    val mCallbackClickTwo: ClickItemListener
    val mCallbackClickThree: ClickItemListener
    val mCallbackClickFour: ClickItemListener
    val mCallbackClickFive: ClickItemListener

    init {
        // Slots 0 to 17 are the tagged views and slots 18 to 20 come from viewIdsByIndex, so the
        // count 21 must grow with either.
        val mapped = mapBindings(null, view, 21, null, viewIdsByIndex)
        val headerViewStep1 = mapped[18] as LinearLayout
        val headerViewStep2 = mapped[19] as LinearLayout
        val headerViewStep3 = mapped[20] as LinearLayout

        (mapped[0] as LinearLayout).tag = null
        // Slot numbers do not follow field order: slots 1 to 3 are the radios, 4 to 6 the labels,
        // 7 the toggle, 8 and 9 the status texts, and 10 to 17 the edit, delete, name, phone,
        // send, name, phone and submit views.
        val primaryRadioButton = mapped[1] as RadioButton
        this.radioPrimary = primaryRadioButton
        primaryRadioButton.tag = null
        val primaryEditButton = mapped[10] as Button
        this.buttonEditPrimary = primaryEditButton
        primaryEditButton.tag = null
        val primaryDeleteButton = mapped[11] as Button
        this.buttonDeletePrimary = primaryDeleteButton
        primaryDeleteButton.tag = null
        val primaryNameText = mapped[12] as TextView
        this.textPrimaryName = primaryNameText
        primaryNameText.tag = null
        val primaryPhoneText = mapped[13] as TextView
        this.textPrimaryPhone = primaryPhoneText
        primaryPhoneText.tag = null
        val primarySendButton = mapped[14] as Button
        this.buttonSendPrimary = primarySendButton
        primarySendButton.tag = null
        val secondaryNameText = mapped[15] as TextView
        this.textSecondaryName = secondaryNameText
        secondaryNameText.tag = null
        val secondaryPhoneText = mapped[16] as TextView
        this.textSecondaryPhone = secondaryPhoneText
        secondaryPhoneText.tag = null
        val submitButton = mapped[17] as Button
        this.buttonSubmit = submitButton
        submitButton.tag = null
        val secondaryRadioButton = mapped[2] as RadioButton
        this.radioSecondary = secondaryRadioButton
        secondaryRadioButton.tag = null
        val tertiaryRadioButton = mapped[3] as RadioButton
        this.radioTertiary = tertiaryRadioButton
        tertiaryRadioButton.tag = null
        val primaryLabelText = mapped[4] as TextView
        this.textLabelPrimary = primaryLabelText
        primaryLabelText.tag = null
        val secondaryLabelText = mapped[5] as TextView
        this.textLabelSecondary = secondaryLabelText
        secondaryLabelText.tag = null
        val tertiaryLabelText = mapped[6] as TextView
        this.textLabelTertiary = tertiaryLabelText
        tertiaryLabelText.tag = null
        val toggleButton = mapped[7] as Button
        this.buttonToggle = toggleButton
        toggleButton.tag = null
        val primaryStatusText = mapped[8] as TextView
        this.textStatusPrimary = primaryStatusText
        primaryStatusText.tag = null
        val secondaryStatusText = mapped[9] as TextView
        this.textStatusSecondary = secondaryStatusText
        secondaryStatusText.tag = null
        setRootTag(view)
        // The numbers match the handleClick cases: 2 edit, 3 delete, 4 send, 5 submit, 1 toggle.
        mCallbackClickOne = ClickItemListener(this, 2)
        mCallbackClickTwo = ClickItemListener(this, 3)
        mCallbackClickThree = ClickItemListener(this, 4)
        mCallbackClickFour = ClickItemListener(this, 5)
        mCallbackClickFive = ClickItemListener(this, 1)
        // Mark every binding dirty so the first rebind sets up all views
        synchronized(this) {
            mDirtyFlags = 0x40
        }
        // This schedules the first executeBindings pass, the only pass that attaches the delete
        // and toggle listeners, because only it sees 0x40.
        requestRebind()
    }

    /**
     * True from construction until the first pass, and again whenever onFieldChange has set a bit
     * that executeBindings has not yet taken.
     */
    override fun hasPendingBindings(): Boolean = synchronized(this) { mDirtyFlags != 0L }

    /**
     * localFieldId is the slot passed to E in q (0 step, 1 name, 2 phone, 3 busy, 4 submit flag).
     * Only fieldId 0 marks a slot dirty; any other id reports no change.
     */
    override fun onFieldChange(localFieldId: Int, mutableLiveData: Any?, fieldId: Int): Boolean =
        when (localFieldId) {
            // A branch returns true only after setting its bit, which makes data binding schedule
            // a rebind. A false return leaves mDirtyFlags untouched.
            0 -> onChangeModelField0(fieldId)
            1 -> onChangeModelField1(fieldId)
            2 -> onChangeModelField2(fieldId)
            3 -> onChangeModelField3(fieldId)
            4 -> {
                if (fieldId != 0) {
                    false
                } else {
                    // Handled inline but the same as the helpers below: it sets 0x10, which is
                    // part of the 0x71 mask that gates the submit button.
                    synchronized(this) { mDirtyFlags = mDirtyFlags or 0x10 }
                    true
                }
            }
            else -> false
        }

    /**
     * The OR keeps bits that executeBindings has not yet taken, so several changes reported before
     * one pass are all handled in that pass. The other three helpers do the same for their own
     * bit.
     */
    fun onChangeModelField0(fieldId: Int): Boolean = if (fieldId != 0) {
        false
    } else {
        synchronized(this) { mDirtyFlags = mDirtyFlags or 0x1 }
        true
    }

    fun onChangeModelField1(fieldId: Int): Boolean = if (fieldId != 0) {
        false
    } else {
        synchronized(this) { mDirtyFlags = mDirtyFlags or 0x2 }
        true
    }

    fun onChangeModelField2(fieldId: Int): Boolean = if (fieldId != 0) {
        false
    } else {
        synchronized(this) { mDirtyFlags = mDirtyFlags or 0x4 }
        true
    }

    fun onChangeModelField3(fieldId: Int): Boolean = if (fieldId != 0) {
        false
    } else {
        synchronized(this) { mDirtyFlags = mDirtyFlags or 0x8 }
        true
    }

    /**
     * Cases by button: 1 toggle, 2 edit, 3 delete, 4 send, 5 submit. Each case does nothing when
     * there is no view model.
     */
    override fun onItemClick(clickType: Int) {
        when (clickType) {
            // No live data or step is checked here. The toggle button gets its listener once, on
            // the initial pass, and is enabled only at step 0.
            1 -> viewModel?.let { viewModel ->
                AppHelper.postToBus(
                    MessageBus.instance,
                    viewModel,
                    "GetContact",
                    CallbackHandler(2, viewModel),
                    null,
                    null,
                )
            }
            // Edit calls showNextStep with no check of its own. Its button is clickable only at
            // step 0, and enabled only when the phone is non-empty and busy is not true.
            2 -> viewModel?.showNextStep()
            3 -> viewModel?.let { viewModel ->
                val phoneNumber = viewModel.phoneNumber
                // The phone must be non-null and non-empty. A second tap while busy holds true is
                // ignored.
                if (phoneNumber.value != null && phoneNumber.value != "") {
                    // Compared with true, so a null busy value counts as not busy.
                    val busy = viewModel.isBusy().value
                    if (busy != true) {
                        // Busy is raised before the launch, so the delete button, which needs busy
                        // not true, disables. If launching throws, busy is cleared again and the
                        // exception rethrown.
                        viewModel.isBusy().value = true
                        val callback = Ref.ObjectRef<PeaceSignsApi>()
                        callback.element = PeaceSignsApi.instance
                        val request = ActivateRequestModel()
                        // The customer id comes from viewModel.step, a property separate from the
                        // stepCounter live data that drives the screen.
                        request.targetCustomerID = viewModel.step
                        // Only the phone was checked above. A null menuTitle throws here.
                        request.name = viewModel.menuTitle.value!! as String
                        request.phone = phoneNumber.value!! as String
                        try {
                            // The coroutine runs ActivateLauncher on the main dispatcher with the
                            // API reference, the request and the view model. This method clears
                            // busy only when launching throws.
                            val scope = viewModel.viewModelScope
                            scope.launch(Dispatchers.Main, block = ActivateLauncher(callback, request, viewModel))
                        } catch (e: Exception) {
                            viewModel.isBusy().value = false
                            throw e
                        }
                    }
                }
            }
            4 -> viewModel?.let { viewModel ->
                val stepCounter = viewModel.stepCounter
                // This throws if the counter is null. At step 0 nothing happens.
                val step = (stepCounter.value!! as Number).toInt()
                if (step != 0) {
                    // The counter drops before the slide. Example: at step 2 it becomes 1, and
                    // slideOutIn receives main2 and then main1.
                    stepCounter.value = step - 1
                    // Slide back from the current step header to the previous one
                    var from = 0
                    var to = 0
                    // Step 1 pairs the first and second header ids, and step 2 the second and
                    // third. Higher steps only decrement, with no slide.
                    if (step == 1) {
                        from = R.id.fragment_main
                        to = R.id.main1
                    } else if (step == 2) {
                        from = R.id.main1
                        to = R.id.main2
                    }
                    // from stays 0 for steps above 2, and that skips the slide.
                    if (from > 0) {
                        AppUtils.slideOutIn(to, from, viewModel)
                    }
                }
            }
            // Submit is clickable only at step 2, and enabled only while isSending holds true.
            5 -> viewModel?.let { AppUtils.navigateToHome(it) }
        }
    }

    /**
     * Each stage reads live data only when earlier bits ask for it, and records its outcome as a
     * higher bit in the local dirtyFlags. Each view update at the end is gated by the same input
     * mask as the values it writes. Values left at 0 or false in a skipped branch are therefore
     * never written to a view.
     */
    override fun executeBindings() {
        // The snapshot and clear happen under the lock, so a change reported mid-rebind sets bits
        // for the next pass instead of being lost.
        var dirtyFlags = synchronized(this) {
            val flags = mDirtyFlags
            mDirtyFlags = 0
            flags
        }
        val settingsViewModel = viewModel
        var primaryFlagSelected: Boolean
        var secondaryFlagSelected: Boolean
        var tertiaryFlagSelected: Boolean
        var primaryLabelColor: Int
        var secondaryLabelColor: Int
        var tertiaryLabelColor: Int
        val name: String?
        var phone: String?
        if ((dirtyFlags and 0x7FL) != 0L) {
            // 0x7D leaves out only the name bit, so a change that touches only the name skips
            // reading the step.
            if ((dirtyFlags and 0x7DL) != 0L) {
                val stepLiveData = settingsViewModel?.stepCounter
                // Registering slot 0 makes later stepCounter changes come back through
                // onFieldChange with localFieldId 0. With no view model, null is registered.
                updateLiveDataRegistration(0, stepLiveData)
                // safeUnbox turns null into 0, so a missing value or view model counts as step 0
                // and checks the first radio.
                val currentStep = safeUnbox(stepLiveData?.value as Int?)
                // Bits above 0x40 are only set locally to record which way each condition went.
                // Later blocks test them, so phone, busy and submit state are read only when the
                // step makes them matter.
                val stepFlags = dirtyFlags and 0x6DL
                // 0x6D leaves out the name and submit bits. The first two step flags are
                // recomputed on step, phone, busy, 0x20 or initial changes, since the phone and
                // busy results below depend on them.
                if (stepFlags != 0L) {
                    primaryFlagSelected = currentStep == 0
                    secondaryFlagSelected = currentStep == 1
                    if (stepFlags != 0L) {
                        // 1024 marks step 0 and 0x40000 marks step 1. These are the two bits
                        // tested by 0x40400 below.
                        dirtyFlags = dirtyFlags or (if (primaryFlagSelected) 1024L else 512L)
                    }
                    if ((dirtyFlags and 0x61L) != 0L) {
                        dirtyFlags = dirtyFlags or (if (primaryFlagSelected) 4194304L else 0x200000L)
                    }
                    if ((dirtyFlags and 0x61L) != 0L) {
                        dirtyFlags = dirtyFlags or (if (secondaryFlagSelected) 4096L else 0x800L)
                    }
                    if ((dirtyFlags and 0x6DL) != 0L) {
                        dirtyFlags = dirtyFlags or (if (secondaryFlagSelected) 0x40000L else 0x20000L)
                    }
                    if ((dirtyFlags and 0x61L) != 0L) {
                        // The label of the selected step gets the first colour id and the others
                        // get the second. Example: at step 1 only the secondary label gets the
                        // first id.
                        primaryLabelColor = getColorFromResource(textLabelPrimary, if (primaryFlagSelected) R.color.step_label_active else R.color.step_label_inactive)
                        secondaryLabelColor = getColorFromResource(textLabelSecondary, if (secondaryFlagSelected) R.color.step_label_active else R.color.step_label_inactive)
                    } else {
                        primaryLabelColor = 0
                        secondaryLabelColor = 0
                    }
                } else {
                    primaryLabelColor = 0
                    primaryFlagSelected = false
                    secondaryLabelColor = 0
                    secondaryFlagSelected = false
                }
                // 0x71 adds the submit bit to the step inputs, so a submit flag change also
                // recomputes the third-step flag that gates it. A step above 2 selects none of the
                // three.
                val tertiaryFlags = dirtyFlags and 0x71L
                if (tertiaryFlags != 0L) {
                    tertiaryFlagSelected = currentStep == 2
                    if (tertiaryFlags != 0L) {
                        // 0x100 marks step 2, and only then is the submit flag read.
                        dirtyFlags = dirtyFlags or (if (tertiaryFlagSelected) 0x100L else 0x80L)
                    }
                    if ((dirtyFlags and 0x61L) != 0L) {
                        dirtyFlags = dirtyFlags or (if (tertiaryFlagSelected) 16777216L else 8388608L)
                    }
                    if ((dirtyFlags and 0x61L) != 0L) {
                        tertiaryLabelColor = getColorFromResource(textLabelTertiary, if (tertiaryFlagSelected) R.color.step_label_active else R.color.step_label_inactive)
                    } else {
                        tertiaryLabelColor = 0
                    }
                } else {
                    tertiaryFlagSelected = false
                    tertiaryLabelColor = 0
                }
            } else {
                tertiaryFlagSelected = false
                primaryLabelColor = 0
                tertiaryLabelColor = 0
                primaryFlagSelected = false
                secondaryLabelColor = 0
                secondaryFlagSelected = false
            }
            if ((dirtyFlags and 0x62L) != 0L) {
                val nameLiveData = settingsViewModel?.menuTitle
                updateLiveDataRegistration(1, nameLiveData)
                // A null view model or value leaves the name null, and null is what reaches
                // BindingAdapters.setText.
                name = nameLiveData?.value as String?
            } else {
                name = null
            }
            if ((dirtyFlags and 0x64L) != 0L) {
                val phoneLiveData = settingsViewModel?.phoneNumber
                updateLiveDataRegistration(2, phoneLiveData)
                phone = phoneLiveData?.value as String?
            } else {
                phone = null
            }
        } else {
            tertiaryFlagSelected = false
            primaryLabelColor = 0
            tertiaryLabelColor = 0
            name = null
            primaryFlagSelected = false
            secondaryLabelColor = 0
            phone = null
            secondaryFlagSelected = false
        }
        var hasPhone: Boolean
        // The phone is read at step 0 or 1. With no view model, phone keeps the value from the
        // block above.
        if ((dirtyFlags and 0x40400L) != 0L) {
            val phoneLiveData = settingsViewModel?.phoneNumber
            updateLiveDataRegistration(2, phoneLiveData)
            if (phoneLiveData != null) {
                phone = phoneLiveData.value as String?
            }
            // Only null counts as no phone here. An empty phone still sets hasPhone and is
            // rejected by the emptiness check below.
            hasPhone = phone != null
        } else {
            hasPhone = false
        }
        var submitEnabled: Boolean
        if ((dirtyFlags and 0x100L) != 0L) {
            val submitLiveData = settingsViewModel?.isSending
            updateLiveDataRegistration(4, submitLiveData)
            // The submit flag is observed and read on slot 4 only when 0x100 marks step 2.
            // safeUnbox turns a null flag into false.
            submitEnabled = safeUnbox(submitLiveData?.value as Boolean?)
        } else {
            submitEnabled = false
        }
        // Submit stays disabled unless the step is 2, whatever the submit flag holds.
        if ((dirtyFlags and 0x71L) == 0L || !tertiaryFlagSelected) {
            submitEnabled = false
        }
        val phoneStepFlags = dirtyFlags and 0x6DL
        val firstStepHasPhone: Boolean
        if (phoneStepFlags != 0L) {
            // firstStepHasPhone needs step 0 and a non-null phone, while hasPhone is narrowed to
            // step 1. Bits 0x100000 and 0x4000000 record them for the emptiness check.
            firstStepHasPhone = if (primaryFlagSelected) hasPhone else false
            if (!secondaryFlagSelected) {
                hasPhone = false
            }
            if (phoneStepFlags != 0L) {
                dirtyFlags = dirtyFlags or (if (firstStepHasPhone) 1048576L else 524288L)
            }
            if ((dirtyFlags and 0x6DL) != 0L) {
                dirtyFlags = dirtyFlags or (if (hasPhone) 67108864L else 33554432L)
            }
        } else {
            hasPhone = false
            firstStepHasPhone = false
        }
        var phoneNotEmpty: Boolean
        // The phone is read again only when step 0 or step 1 already has a non-null phone.
        // Example: at step 1 with phone "", bit 0x4000000 is set, phoneNotEmpty becomes false,
        // 0x10000 stays clear, and the delete button ends up disabled.
        if ((dirtyFlags and 0x4100000L) != 0L) {
            val phoneLiveData = settingsViewModel?.phoneNumber
            updateLiveDataRegistration(2, phoneLiveData)
            phone = if (phoneLiveData != null) phoneLiveData.value as String? else phone
            // Compared by value, so an empty phone from any source counts as empty
            phoneNotEmpty = phone != ""
        } else {
            phoneNotEmpty = false
        }
        val readyFlags = dirtyFlags and 0x6DL
        val firstStepReady: Boolean
        if (readyFlags != 0L) {
            // From here, firstStepReady means step 0 with a non-empty phone and phoneNotEmpty
            // means the same for step 1. Bits 0x4000 and 0x10000 gate the busy read.
            firstStepReady = if (firstStepHasPhone) phoneNotEmpty else false
            if (!hasPhone) {
                phoneNotEmpty = false
            }
            if (readyFlags != 0L) {
                dirtyFlags = dirtyFlags or (if (firstStepReady) 16384L else 8192L)
            }
            if ((dirtyFlags and 0x6DL) != 0L) {
                dirtyFlags = dirtyFlags or (if (phoneNotEmpty) 65536L else 32768L)
            }
        } else {
            phoneNotEmpty = false
            firstStepReady = false
        }
        var notBusy: Boolean
        // 0x14000 is set only when step 0 or step 1 has a non-empty phone, so busy is observed on
        // slot 3 only then. safeUnbox makes a null busy count as not busy.
        if ((dirtyFlags and 0x14000L) != 0L) {
            val busyLiveData = settingsViewModel?.isBusy()
            updateLiveDataRegistration(3, busyLiveData)
            notBusy = !safeUnbox(busyLiveData?.value as Boolean?)
        } else {
            notBusy = false
        }
        val enableFlags = dirtyFlags and 0x6DL
        val editEnabled: Boolean
        if (enableFlags != 0L) {
            // Edit is enabled at step 0 and delete at step 1, each needing a non-empty phone and
            // busy not true. Example: step 1, phone "123", busy false enables delete and leaves
            // edit disabled.
            editEnabled = if (firstStepReady) notBusy else false
            if (!phoneNotEmpty) {
                notBusy = false
            }
        } else {
            notBusy = false
            editEnabled = false
        }
        if ((dirtyFlags and 0x61L) != 0L) {
            // Applied on step, 0x20 and initial changes. The edit, send and submit buttons get
            // their listeners with a clickable flag equal to their step's selection, so only the
            // current step's button reacts.
            CheckedBindings.setChecked(radioPrimary, primaryFlagSelected)
            ViewBindingAdapter.setOnClick(buttonEditPrimary, mCallbackClickOne, primaryFlagSelected)
            buttonSendPrimary.isEnabled = secondaryFlagSelected
            ViewBindingAdapter.setOnClick(buttonSendPrimary, mCallbackClickThree, secondaryFlagSelected)
            ViewBindingAdapter.setOnClick(buttonSubmit, mCallbackClickFour, tertiaryFlagSelected)
            CheckedBindings.setChecked(radioSecondary, secondaryFlagSelected)
            CheckedBindings.setChecked(radioTertiary, tertiaryFlagSelected)
            textLabelPrimary.setTextColor(primaryLabelColor)
            textLabelSecondary.setTextColor(secondaryLabelColor)
            textLabelTertiary.setTextColor(tertiaryLabelColor)
            buttonToggle.isEnabled = primaryFlagSelected
        }
        if (enableFlags != 0L) {
            // Written on step, phone, busy, 0x20 or initial changes, which are the inputs of
            // editEnabled and notBusy.
            buttonEditPrimary.isEnabled = editEnabled
            buttonDeletePrimary.isEnabled = notBusy
        }
        // These listeners do not depend on model state, so they are attached only on the initial
        // pass.
        if ((dirtyFlags and 0x40L) != 0L) {
            buttonDeletePrimary.setOnClickListener(mCallbackClickTwo)
            buttonToggle.setOnClickListener(mCallbackClickFive)
        }
        if ((dirtyFlags and 0x62L) != 0L) {
            // The same name goes to both name views and the first status view. Below, the phone
            // goes to both phone views and the second status view.
            BindingAdapters.setText(textPrimaryName, name)
            BindingAdapters.setText(textSecondaryName, name)
            BindingAdapters.setText(textStatusPrimary, name)
        }
        if ((dirtyFlags and 0x64L) != 0L) {
            BindingAdapters.setText(textPrimaryPhone, phone)
            BindingAdapters.setText(textSecondaryPhone, phone)
            BindingAdapters.setText(textStatusSecondary, phone)
        }
        if ((dirtyFlags and 0x71L) != 0L) {
            // Also rewritten when only the submit flag changes, since 0x71 includes 0x10.
            buttonSubmit.isEnabled = submitEnabled
        }
    }

    companion object {
        // Step header view ids and their slots in the mapped bindings
        @JvmField
        val viewIdsByIndex = SparseIntArray()

        init {
            // Keys are the same three header ids used by the step-back slide, and values are the
            // mapped slots 18 to 20.
            viewIdsByIndex.put(R.id.fragment_main, 18)
            viewIdsByIndex.put(R.id.main1, 19)
            viewIdsByIndex.put(R.id.main2, 20)
        }
    }
}
