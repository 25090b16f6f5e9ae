/*
 * Binds a registration form to a RegistrationViewModel: a name field, a time picker with its
 * label, a ringtone label, a play button and a save button. Ten LiveData slots each map to one
 * dirty bit, slot n to bit 1 shl n, through onFieldChange and the on…Changed helpers, and bit 2048
 * marks the first pass. executeBindings copies and clears the bits and rereads only the LiveData
 * whose mask is hit. It records branch outcomes as extra local bits, then writes each view only
 * when that view's own mask is set. onItemClick receives the three button clicks and calls back
 * into the view model.
 */
package app.binding

import androidx.databinding.ViewDataBinding
import app.callbacks.DateChangeAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.action.AppUtils
import app.binding.adapter.BindingAdapters
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import androidx.appcompat.content.res.AppCompatResources
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.controls.FocusableTextView
import jp.taltevia.peacesigns.controls.TimePicker
import login.RegistrationDialogListener
import login.RegistrationViewModel
import org.threeten.bp.LocalTime
import util.CheckedBindings
import app.listeners.TextWatcherListener
import jp.taltevia.peacesigns.R

/**
 * The third constructor argument is the number of observed slots. The ten here are indices 0 to 9,
 * used by updateLiveDataRegistration and onFieldChange.
 */
class FragmentWelcomeBinding private constructor(view: View, bindings: Array<out Any?>) :
    ViewDataBinding(null, view, 10), ClickHandler {
    @JvmField
    var viewModel: RegistrationViewModel? = null
    @JvmField
    val textWatcher: TextWatcherListener = TextWatcherListener(5, this)
    @JvmField
    val timeListener: DateChangeAdapter = DateChangeAdapter(7, this)
    @JvmField
    var Dirty_Flags = -1L
    @JvmField
    val mboundView1: EditText
    @JvmField
    val mboundView2: TextView
    @JvmField
    val mboundView3: TimePicker
    @JvmField
    val mboundView4: FocusableTextView
    @JvmField
    val mboundView5: Button
    @JvmField
    val mboundView6: Button
    @JvmField
    val changedListener: ClickItemListener
    @JvmField
    val mCallbacklistener: ClickItemListener
    @JvmField
    val mCurrentViewlistener: ClickItemListener

    init {
        (bindings[0] as LinearLayout).setTag(null)
        mboundView1 = bindings[1] as EditText
        mboundView1.setTag(null)
        mboundView2 = bindings[2] as TextView
        mboundView2.setTag(null)
        mboundView3 = bindings[3] as TimePicker
        mboundView3.setTag(null)
        mboundView4 = bindings[4] as FocusableTextView
        mboundView4.setTag(null)
        mboundView5 = bindings[5] as Button
        mboundView5.setTag(null)
        mboundView6 = bindings[6] as Button
        mboundView6.setTag(null)
        setRootTag(view)
        // The ids 1 to 3 are the cases that handleClick dispatches on.
        changedListener = ClickItemListener(this, 1)
        mCallbacklistener = ClickItemListener(this, 2)
        mCurrentViewlistener = ClickItemListener(this, 3)
        // 0x800 marks the initial binding pass, in which the listeners are attached
        synchronized(this) {
            Dirty_Flags = 2048L
        }
        requestRebind()
    }

    /**
     * Maps seven view slots: the root at index 0 and the six bound views at 1 to 6, in the order
     * the primary constructor casts them.
     */
    constructor(view: View) : this(view, mapBindings(null, view, 7, null, null))

    /**
     * Called for slot 0, which executeBindings registers on callTime. Bit 1 therefore reruns the
     * 3073 steps that read callTime and set it on the picker.
     */
    fun onRingTonesChanged(selectedItem: Int): Boolean {
        // Only fieldValue 0 marks the bit. The true result reports that a rebind is needed.
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 1L
                return true
            }
        }
        return false
    }

    /**
     * Slot 2 is hasCallTime. Bit 4 reruns the 3076 steps that recompute and apply the shared
     * visibility.
     */
    fun onShowTimePickerChanged(selectedItem: Int): Boolean {
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 4L
                return true
            }
        }
        return false
    }

    /**
     * Slot 7 is isBusy. Bit 128 falls inside the 3232 mask, so canSave is recomputed and the save
     * button's enabled state is rewritten.
     */
    fun onBusyChanged(selectedItem: Int): Boolean {
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 128L
                return true
            }
        }
        return false
    }

    /**
     * Slot 8 is isPlaying. Bit 256 reruns the play button's text, icon and derived bits.
     */
    fun onPlayingChanged(selectedItem: Int): Boolean {
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 256L
                return true
            }
        }
        return false
    }

    /**
     * Slot 1 is isRingtoneBusy. Bit 2 is part of 3090, so hasRingtone is recomputed and the play
     * button's enabled state is rewritten.
     */
    fun onRingtoneBusyChanged(selectedItem: Int): Boolean {
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 2L
                return true
            }
        }
        return false
    }

    /**
     * Slot 5 is registrable. Bit 32 reruns the 3232 steps for the save button.
     */
    fun onCanSaveChanged(selectedItem: Int): Boolean {
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 32L
                return true
            }
        }
        return false
    }

    /**
     * Slot 3 is customerNameError. Bit 8 rewrites the name field's error.
     */
    fun onErrorMessageChanged(selectedItem: Int): Boolean {
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 8L
                return true
            }
        }
        return false
    }

    /**
     * Slot 4 is selectedRingTone. Bit 16 reruns the label text and the play-enabled step.
     */
    fun onSelectedRingToneChanged(selectedItem: Int): Boolean {
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 16L
                return true
            }
        }
        return false
    }

    /**
     * Slot 6 is timeError. Bit 64 rewrites the picker's error.
     */
    fun onTimeErrorChanged(selectedItem: Int): Boolean {
        if (selectedItem == 0) {
            synchronized(this) {
                Dirty_Flags = Dirty_Flags or 64L
                return true
            }
        }
        return false
    }

    /**
     * Case 1 calls showRingTones, case 2 toggles playback and case 3 registers or asks first. Each
     * case does nothing while viewModel is null.
     */
    override fun onItemClick(id: Int) {
        when (id) {
            1 -> viewModel?.showRingTones()
            // This toggles playback. A null isPlaying holder leaves the click ignored.
            2 -> viewModel?.let {
                val playing = it.isPlaying
                if (playing != null) {
                    if (playing.value as Boolean)
                        it.stopRingtone()
                    else
                        it.previewRingTone()
                }
            }
            3 -> { viewModel?.let {
                    // Without a selected ringtone, a confirmation dialog is shown instead of
                    // registering. The first button comes from R.string.ringtone_none_register, the second
                    // from R.string.ringtone_none_choose.
                    if (it._selectedRingTone == null) {
                        // Strings are read from the application context, so no view or activity is
                        // needed here.
                        val context: Context = MyApplication.appContext as MyApplication
                        val title = context.resources.getString(R.string.ringtone_none_title)
                        val message = context.resources.getString(R.string.ringtone_none_message)
                        val secondButton = context.resources.getString(R.string.ringtone_none_choose)
                        val firstButton = context.resources.getString(R.string.ringtone_none_register)
                        AppUtils.showConfirmDialog(it, title, message,
                            arrayOf(firstButton, secondButton),
                            RegistrationDialogListener(it, 4))
                    } else {
                        // With a ringtone already selected, registration proceeds without a
                        // dialog.
                        it.register()
                    }
                }
            }
        }
    }

    public override fun executeBindings() {
        // Take and clear the pending bits under the lock, so a change that arrives during this
        // pass sets fresh bits and is picked up by the next pass instead of being lost.
        var Dirty_Flags_local = synchronized(this) {
            val flags = this.Dirty_Flags
            this.Dirty_Flags = 0L
            flags
        }
        // Read once, so the whole pass works on one view model.
        val viewModel = this.viewModel
        // These defaults are what the views receive without a view model: a null time and errors,
        // visible picker views, disabled buttons and the not-selected label.
        var callTime: LocalTime? = null
        var visibility = 0
        var nameError: String? = null
        var ringToneName: String? = null
        var hasRingtone = false
        var registering = false
        var canSave = false
        var timeError: String? = null
        var playText: String? = null
        var playIcon: Drawable? = null
        var customerName: String? = null
        var response: Long
        // Each mask is a source bit plus 1024 and 2048, so a full pass refreshes everything. For
        // example, 3328 is 256|1024|2048: after x(8, 0) sets 256, only the isPlaying block and the
        // play button text and icon rerun.
        if (Dirty_Flags_local and 4095L != 0L) {
            if (Dirty_Flags_local and 3073L != 0L) {
                val callTimeData = viewModel?.callTime
                // The index given to E is the fieldId that x later dispatches for this value.
                // Index 0 maps to bit 1, which is exactly what the 3073 mask tests.
                this.updateLiveDataRegistration(0, callTimeData)
                // This is null when there is no view model or no value yet, and that null is
                // passed on to the picker.
                callTime = callTimeData?.value as LocalTime?
            }
            if (Dirty_Flags_local and 3076L != 0L) {
                val busyFlagData = viewModel?.hasCallTime
                this.updateLiveDataRegistration(2, busyFlagData)
                // safeUnbox maps a null value to false, so without a view model both views stay
                // visible.
                val isBusy = safeUnbox(busyFlagData?.value as Boolean?)
                // Record which branch the value took (4096 if not busy, 8192 if busy) so later
                // steps can test the derived bits.
                if (Dirty_Flags_local and 3076L != 0L) {
                    if (!isBusy) {
                        response = 4096L
                    } else {
                        response = 8192L
                    }
                    Dirty_Flags_local = Dirty_Flags_local or response
                }
                // 8 is View.GONE and 0 is View.VISIBLE. When hasCallTime is true, both mboundView2
                // and the picker are hidden.
                visibility = if (isBusy) View.GONE else View.VISIBLE
            }
            if (Dirty_Flags_local and 3080L != 0L) {
                val nameErrorData = viewModel?.customerNameError
                this.updateLiveDataRegistration(3, nameErrorData)
                nameError = nameErrorData?.value as String?
            }
            // 3090 adds bit 2 to the usual mask, so an isRingtoneBusy change alone recomputes
            // hasRingtone, which the play-enabled step below needs.
            if (Dirty_Flags_local and 3090L != 0L) {
                val selectedRingToneData = viewModel?.selectedRingTone
                this.updateLiveDataRegistration(4, selectedRingToneData)
                ringToneName = selectedRingToneData?.value as String?
                hasRingtone = ringToneName != null
                if (Dirty_Flags_local and 3090L != 0L) {
                    if (!hasRingtone) {
                        response = 16384L
                    } else {
                        response = 32768L
                    }
                    Dirty_Flags_local = Dirty_Flags_local or response
                }
                if (Dirty_Flags_local and 3088L != 0L) {
                    // A null name counts as registering, and the text is then replaced by a
                    // resource string further down.
                    registering = ringToneName == null
                    if (Dirty_Flags_local and 3088L != 0L) {
                        if (!registering) {
                            response = 65536L
                        } else {
                            response = 131072L
                        }
                        Dirty_Flags_local = Dirty_Flags_local or response
                    }
                }
            }
            // 3232 is 2048|1024|128|32, so a change in isBusy as well as in registrable recomputes
            // canSave. The derived bit 8388608 then lets isBusy be read below.
            if (Dirty_Flags_local and 3232L != 0L) {
                val canSaveData = viewModel?.registrable
                this.updateLiveDataRegistration(5, canSaveData)
                canSave = safeUnbox(canSaveData?.value as Boolean?)
                if (Dirty_Flags_local and 3232L != 0L) {
                    if (!canSave) {
                        response = 4194304L
                    } else {
                        response = 8388608L
                    }
                    Dirty_Flags_local = Dirty_Flags_local or response
                }
            }
            if (Dirty_Flags_local and 3136L != 0L) {
                val timeErrorData = viewModel?.timeError
                this.updateLiveDataRegistration(6, timeErrorData)
                timeError = timeErrorData?.value as String?
            }
            if (Dirty_Flags_local and 3328L != 0L) {
                val playingData = viewModel?.isPlaying
                this.updateLiveDataRegistration(8, playingData)
                val isPlaying = safeUnbox(playingData?.value as Boolean?)
                if (Dirty_Flags_local and 3328L != 0L) {
                    if (!isPlaying) {
                        // Each value sets a pair of derived bits. For example, 1310720 is
                        // 1048576|262144 when not playing.
                        response = 1310720L
                    } else {
                        response = 2621440L
                    }
                    Dirty_Flags_local = Dirty_Flags_local or response
                }
                // Stop text and icon are used while playing, play text and icon otherwise.
                // AppCompatResources loads the drawable through the button's context, which also
                // handles vector drawables.
                playText = this.mboundView5.getResources().getString(if (isPlaying) R.string.ringtone_stop else R.string.ringtone_play)
                playIcon = AppCompatResources.getDrawable(mboundView5.getContext(), if (isPlaying) R.drawable.ic_stop else R.drawable.ic_play)
            }
            if (Dirty_Flags_local and 3584L != 0L) {
                val firstNameData = viewModel?.customerName
                this.updateLiveDataRegistration(9, firstNameData)
                customerName = firstNameData?.value as String?
            }
        }
        var ringtoneIdle = false
        // Bit 32768 is set only when a ringtone name is present, so isRingtoneBusy is read and
        // observed only then. The play button is enabled only when a ringtone exists and it is not
        // busy.
        if (Dirty_Flags_local and 32768L != 0L) {
            val ringtoneBusyData = viewModel?.isRingtoneBusy
            this.updateLiveDataRegistration(1, ringtoneBusyData)
            // A null isRingtoneBusy counts as idle.
            ringtoneIdle = !safeUnbox(ringtoneBusyData?.value as Boolean?)
        }
        // Without a name-related bit, the label is left untouched. Clearing the local value here
        // has no effect on any view.
        val ringToneNameFlags = Dirty_Flags_local and 3088L
        if (ringToneNameFlags != 0L) {
            if (registering) {
                ringToneName = mboundView4.resources.getString(R.string.ringtone_not_selected)
            }
        } else {
            ringToneName = null
        }
        var notBusy = false
        // Bit 8388608 is set only when canSave is true, so isBusy is observed only then. The save
        // button is enabled only when canSave is true and isBusy is false.
        if (Dirty_Flags_local and 8388608L != 0L) {
            val busyData = viewModel?.isBusy
            this.updateLiveDataRegistration(7, busyData)
            // A null isBusy counts as not busy.
            notBusy = !safeUnbox(busyData?.value as Boolean?)
        }
        val playEnabledFlags = Dirty_Flags_local and 3090L
        // Example: a name is set and isRingtoneBusy is false, so hasRingtone and ringtoneIdle are
        // both true and playEnabled is true. With isRingtoneBusy true, playEnabled is false.
        val playEnabled = if (playEnabledFlags != 0L) {
            if (hasRingtone) ringtoneIdle else false
        } else {
            false
        }
        val saveEnabledFlags = Dirty_Flags_local and 3232L
        // canSave must be set, and its bits must be in this pass, for the save button to be
        // enabled.
        if (saveEnabledFlags == 0L || !canSave) {
            // Example: registrable true and isBusy false give notBusy true and an enabled save
            // button. Registrable false forces false even when isBusy is false.
            notBusy = false
        }
        if (Dirty_Flags_local and 3584L != 0L) {
            // Only bit 512 or a full pass writes customerName back into the field. Other changes
            // leave its text alone.
            BindingAdapters.setText(mboundView1, customerName)
        }
        // Setting a null error clears any error shown before.
        if (Dirty_Flags_local and 3080L != 0L) {
            (mboundView1 as TextView).error = (nameError)
        }
        if (Dirty_Flags_local and 2048L != 0L) {
            // Listeners are attached only on the first pass (bit 2048) and stay attached
            // afterwards.
            BindingAdapters.setTextWatcher(mboundView1, textWatcher)
            CheckedBindings.setOnTimeChangedListener(mboundView3, timeListener)
            mboundView4.setOnClickListener(changedListener)
            mboundView5.setOnClickListener(mCallbacklistener)
            mboundView6.setOnClickListener(mCurrentViewlistener)
        }
        if (Dirty_Flags_local and 3076L != 0L) {
            mboundView2.setVisibility(visibility)
            mboundView3.setVisibility(visibility)
        }
        if (Dirty_Flags_local and 3073L != 0L) {
            CheckedBindings.setTime(mboundView3, callTime)
        }
        if (Dirty_Flags_local and 3136L != 0L) {
            (mboundView3 as TextView).error = (timeError)
        }
        if (ringToneNameFlags != 0L) {
            // Receives either the ringtone name or, when none is selected, the
            // ringtone_not_selected string.
            BindingAdapters.setText(mboundView4, ringToneName)
        }
        if (Dirty_Flags_local and 3328L != 0L) {
            BindingAdapters.setText(mboundView5, playText)
            val playButton: TextView = mboundView5
            if (playIcon != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the
                // intrinsic size is applied first.
                playIcon.setBounds(0, 0, playIcon.intrinsicWidth, playIcon.intrinsicHeight)
            }
            val compounds: Array<Drawable?> = playButton.getCompoundDrawables()
            // Keep the left, top and bottom drawables, and replace only the right slot with the
            // play icon.
            playButton.setCompoundDrawables(compounds[0], compounds[1], playIcon, compounds[3])
        }
        if (playEnabledFlags != 0L) {
            // Gated on the same 3090 bits that computed playEnabled, so its false default is never
            // written in a pass that skipped the computation.
            mboundView5.setEnabled(playEnabled)
        }
        if (saveEnabledFlags != 0L) {
            // Gated on 3232, the same bits that computed canSave, so the forced false for missing
            // bits never reaches the button.
            mboundView6.setEnabled(notBusy)
        }
    }

    /**
     * Any bit still set means a pass is pending.
     */
    public override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (this.Dirty_Flags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * fieldId 0–8 are delegated to the on…Changed methods. fieldId 9 (firstName) sets bit 512. Any
     * fieldValue other than 0 changes nothing and returns false.
     */
    public override fun onFieldChange(fieldId: Int, fieldField: Any?, fieldValue: Int): Boolean {
        when (fieldId) {
            0 -> return this.onRingTonesChanged(fieldValue)
            1 -> return this.onRingtoneBusyChanged(fieldValue)
            2 -> return this.onShowTimePickerChanged(fieldValue)
            3 -> return this.onErrorMessageChanged(fieldValue)
            4 -> return this.onSelectedRingToneChanged(fieldValue)
            5 -> return this.onCanSaveChanged(fieldValue)
            6 -> return this.onTimeErrorChanged(fieldValue)
            7 -> return this.onBusyChanged(fieldValue)
            8 -> return this.onPlayingChanged(fieldValue)
            9 -> {
                var changed = false
                if (fieldValue == 0) {
                    synchronized(this) {
                        this.Dirty_Flags = this.Dirty_Flags or 512L
                        changed = true
                    }
                }
                return changed
            }
        }

        return false
    }
}
