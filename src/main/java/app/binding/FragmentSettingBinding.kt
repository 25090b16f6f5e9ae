/*
 * Connects the call schedule settings screen to CallSettingsViewModel in both directions. Each
 * executeBindings pass reads the fields whose dirty bits are set, registers each LiveData under a
 * local id 0-15 and pushes the values into the switches, radios and pickers. A later change
 * returns through onFieldChange to the onChange handler that sets that id's bit, which leads to
 * the next pass. User input flows back through listeners attached on the first pass: remove
 * buttons and limit radios reach onItemClick by id, while switches, pickers and the refresh
 * gesture reach callback objects built with this binding. The seven slot pickers follow elements
 * of the callTimes array, so the array is re-read whenever it or any slot changes.
 */
package app.binding

import util.CheckedBindings
import app.binding.adapter.SwipeRefreshBindings
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callsettings.CallSettingsViewModel
import app.dialog.BindingCallbacks
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.callbacks.DateChangeAdapter
import app.callbacks.CallbackListener
import jp.taltevia.peacesigns.controls.DatePicker
import jp.taltevia.peacesigns.controls.NumberPicker
import jp.taltevia.peacesigns.controls.TimePicker
import listeners.CheckedChangeAdapter
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import jp.taltevia.peacesigns.R

/**
 * This class binds the LiveData fields of CallSettingsViewModel to the schedule settings views.
 * Each field has one dirty bit, and executeBindings updates only the views whose bits are set.
 */
class FragmentSettingBinding private constructor(view: View, bindings: Array<Any?>) :
    ViewDataBinding(null, view, 16), BindingCallbacks, ClickHandler {

    /**
     * The 26 matches the bindings indices 0-25 read in init.
     */
    constructor(view: View) : this(view, mapBindings(null, view, 26, null, null))

    /**
     * Read once at the start of each pass and again on every click and refresh. When it is null,
     * each LiveData a pass reads becomes null, its registration is dropped and the views get
     * fallbacks. That means no dates, times or count, both switches off, the limit controls
     * disabled and no limit radio checked. The single time picker is shown and the spinner is
     * stopped.
     */
    var mViewModel: CallSettingsViewModel? = null
    /**
     * Each callback object is attached to exactly one widget in the first pass, and the pairing is
     * made there rather than by name. For example, startPickerListener goes to timePicker4 and
     * endDateListener goes to endDatePicker.
     */
    val mainSwitchListener = ActionCallback(this, 1)
    val startTimeListener = NumberPickerCallback(this, 1)
    val startPickerListener = DatePickerCallback(this, 2)
    val endTimeListener = ActionCallback(this, 2)
    val endPickerListener = NumberPickerCallback(this, 2)
    val allDaySwitchListener = DatePickerCallback(this, 3)
    val repeatTimeListener = ActionCallback(this, 3)
    val repeatCountListener = NumberPickerCallback(this, 3)
    val startDateListener = DatePickerCallback(this, 4)
    val endDateListener = DatePickerCallback(this, 0)
    val reminderTimeListener = ActionCallback(this, 0)
    val snoozeTimeListener = NumberPickerCallback(this, 0)
    val snoozePickerListener = DatePickerCallback(this, 1)

    // Bits 0-15 mark the observed LiveData fields, bit 17 the first binding.
    var mDirtyFlags: Long = -1L

    /**
     * Read from index 0 of the mapped views. This one view both shows the busy spinner and
     * receives refreshCallback.
     */
    val swipeRefresh: SwipeRefreshLayout
    /**
     * Its checked state mirrors isOneTimeType (bit 12). User changes go to mainSwitchListener
     * through a CheckedChangeAdapter.
     */
    val mainSwitch: Switch
    val timePicker3: TimePicker
    val removeButton3: ImageButton
    val timePicker4: TimePicker
    val removeButton4: ImageButton
    val timePicker5: TimePicker
    val removeButton5: ImageButton
    val timePicker6: TimePicker
    val removeButton6: ImageButton
    /**
     * Its checked state mirrors isIgnoreEnabled (bit 10). User changes go to allDaySwitchListener
     * through a CheckedChangeAdapter.
     */
    val allDaySwitch: Switch
    val countRadio: RadioButton
    val singleTimePicker: TimePicker
    val repeatCountPicker: NumberPicker
    val periodRadio: RadioButton
    /**
     * Only its visibility is bound, and it is shown only while ignoreType is 2.
     */
    val periodLayout: LinearLayout
    val startPicker: DatePicker
    val endDatePicker: DatePicker
    val otherRadio: RadioButton
    val timesLayout: LinearLayout
    /**
     * timePicker0-6 each show the callTimes element of the same index. The removeButton with the
     * same digit clears that index through onItemClick.
     */
    val timePicker0: TimePicker
    val removeButton0: ImageButton
    val timePicker1: TimePicker
    val removeButton1: ImageButton
    val timePicker2: TimePicker
    val removeButton2: ImageButton
    val refreshCallback: CallbackListener
    /**
     * These are declared in no set order. The id each one receives in init, not its name or
     * position here, decides what onItemClick does with its clicks.
     */
    val removeTime0Listener: ClickItemListener
    val removeTime6Listener: ClickItemListener
    val otherRadioListener: ClickItemListener
    val removeTime4Listener: ClickItemListener
    val removeTime3Listener: ClickItemListener
    val countRadioListener: ClickItemListener
    val removeTime5Listener: ClickItemListener
    val periodRadioListener: ClickItemListener
    val removeTime1Listener: ClickItemListener
    val removeTime2Listener: ClickItemListener

    init {
        // Views are tied to the layout by their index in the array, not by field order. For
        // example, singleTimePicker is index 2 and timesLayout is index 3, while timePicker3 is
        // index 10.
        swipeRefresh = bindings[0] as SwipeRefreshLayout
        // Each view's tag is cleared once it has been taken from the array. Only the root gets a
        // tag again, through setRootTag.
        swipeRefresh.tag = null
        mainSwitch = bindings[1] as Switch
        mainSwitch.tag = null
        timePicker3 = bindings[10] as TimePicker
        timePicker3.tag = null
        removeButton3 = bindings[11] as ImageButton
        removeButton3.tag = null
        timePicker4 = bindings[12] as TimePicker
        timePicker4.tag = null
        removeButton4 = bindings[13] as ImageButton
        removeButton4.tag = null
        timePicker5 = bindings[14] as TimePicker
        timePicker5.tag = null
        removeButton5 = bindings[15] as ImageButton
        removeButton5.tag = null
        timePicker6 = bindings[16] as TimePicker
        timePicker6.tag = null
        removeButton6 = bindings[17] as ImageButton
        removeButton6.tag = null
        allDaySwitch = bindings[18] as Switch
        allDaySwitch.tag = null
        countRadio = bindings[19] as RadioButton
        countRadio.tag = null
        singleTimePicker = bindings[2] as TimePicker
        singleTimePicker.tag = null
        repeatCountPicker = bindings[20] as NumberPicker
        repeatCountPicker.tag = null
        periodRadio = bindings[21] as RadioButton
        periodRadio.tag = null
        periodLayout = bindings[22] as LinearLayout
        periodLayout.tag = null
        startPicker = bindings[23] as DatePicker
        startPicker.tag = null
        endDatePicker = bindings[24] as DatePicker
        endDatePicker.tag = null
        otherRadio = bindings[25] as RadioButton
        otherRadio.tag = null
        timesLayout = bindings[3] as LinearLayout
        timesLayout.tag = null
        timePicker0 = bindings[4] as TimePicker
        timePicker0.tag = null
        removeButton0 = bindings[5] as ImageButton
        removeButton0.tag = null
        timePicker1 = bindings[6] as TimePicker
        timePicker1.tag = null
        removeButton1 = bindings[7] as ImageButton
        removeButton1.tag = null
        timePicker2 = bindings[8] as TimePicker
        timePicker2.tag = null
        removeButton2 = bindings[9] as ImageButton
        removeButton2.tag = null
        setRootTag(view)
        refreshCallback = CallbackListener(6, this)
        // These ids are the sourceId values onViewCallback switches on. Ids 2-8 belong to
        // removeButton0-6 and ids 9-11 to countRadio, periodRadio and otherRadio. Renumbering one
        // side alone sends a click to the wrong action.
        removeTime0Listener = ClickItemListener(this, 2)
        removeTime6Listener = ClickItemListener(this, 8)
        otherRadioListener = ClickItemListener(this, 11)
        removeTime4Listener = ClickItemListener(this, 6)
        removeTime3Listener = ClickItemListener(this, 5)
        countRadioListener = ClickItemListener(this, 9)
        removeTime5Listener = ClickItemListener(this, 7)
        periodRadioListener = ClickItemListener(this, 10)
        removeTime1Listener = ClickItemListener(this, 3)
        removeTime2Listener = ClickItemListener(this, 4)
        synchronized(this) {
            // Bit 17 (0x20000) is part of every mask tested in executeBindings, so the first pass
            // reads every field and also attaches the listeners in the block gated on 0x20000
            // alone.
            mDirtyFlags = 131072L
        }
        // This only schedules the first pass. No view is bound until executeBindings runs.
        requestRebind()
    }

    /**
     * Every onChange handler follows one rule: a fieldId of 0 sets bit (1 shl localFieldId) in
     * mDirtyFlags and returns true, and any other fieldId changes nothing and returns false. Here
     * localFieldId 10 sets 0x400.
     */
    fun onChangeLimitEnabled(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 10 is limitEnabled. It drives the enabled state and colors of the limit
                // controls.
                mDirtyFlags = mDirtyFlags or 0x400L
                // Returning true makes the base class request a rebind. Returning false leaves the
                // change without one.
                return true
            }
        }
        return false
    }

    fun onChangeSingleTime(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 8 is singleTime, shown in singleTimePicker.
                mDirtyFlags = mDirtyFlags or 0x100L
                return true
            }
        }
        return false
    }

    fun onChangeTimes(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 9 is the times array. Setting it rebinds all seven slot pickers.
                mDirtyFlags = mDirtyFlags or 0x200L
                return true
            }
        }
        return false
    }

    fun onChangeTime0(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 3 (0x8) is registration 3, time slot 0. Among the slot masks only 0x30208
                // holds it, so only timePicker0 is set again.
                mDirtyFlags = mDirtyFlags or 8L
                return true
            }
        }
        return false
    }

    fun onChangeTime1(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 11 (0x800) is registration 11, time slot 1. Trace: the slot's LiveData
                // changes and onFieldChange(11, ...) lands here. The next pass matches 0x3aa3a and
                // re-reads the array. Among the slot masks only 0x30a00 matches, so time1 is
                // re-registered and only timePicker1 is updated.
                mDirtyFlags = mDirtyFlags or 0x800L
                return true
            }
        }
        return false
    }

    fun onChangeTime3(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 5 (0x20) is registration 5, time slot 3, which mask 0x30220 tests for
                // timePicker3.
                mDirtyFlags = mDirtyFlags or 0x20L
                return true
            }
        }
        return false
    }

    fun onChangeTime4(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 13 (0x2000) is registration 13, time slot 4, which mask 0x32200 tests for
                // timePicker4.
                mDirtyFlags = mDirtyFlags or 0x2000L
                return true
            }
        }
        return false
    }

    fun onChangeTime5(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 1 (0x2) is registration 1, time slot 5, which mask 0x30202 tests for
                // timePicker5.
                mDirtyFlags = mDirtyFlags or 2L
                return true
            }
        }
        return false
    }

    fun onChangeTime6(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 4 (0x10) is registration 4, time slot 6, which mask 0x30210 tests for
                // timePicker6.
                mDirtyFlags = mDirtyFlags or 0x10L
                return true
            }
        }
        return false
    }

    fun onChangeCount(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 2 (0x4) is ignoreDays, registration 2. Mask 0x30004 pushes it into
                // repeatCountPicker.
                mDirtyFlags = mDirtyFlags or 4L
                return true
            }
        }
        return false
    }

    fun onChangeEndDate(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 6 (0x40) is ignoreEndDate, registration 6, which endDatePicker shows under
                // mask 0x30040.
                mDirtyFlags = mDirtyFlags or 0x40L
                return true
            }
        }
        return false
    }

    fun onChangeStartDate(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0 (0x1) is ignoreStartDate, registration 0, which startPicker shows under
                // mask 0x30001.
                mDirtyFlags = mDirtyFlags or 1L
                return true
            }
        }
        return false
    }

    fun onChangeLimitType(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 7 is limitType. It drives the three radios and the count and period
                // visibility.
                mDirtyFlags = mDirtyFlags or 0x80L
                return true
            }
        }
        return false
    }

    fun onChangeMultipleTimes(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 12 is multipleTimes. It drives mainSwitch and which time editor is visible.
                mDirtyFlags = mDirtyFlags or 0x1000L
                return true
            }
        }
        return false
    }

    fun onChangeBusy(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 14 is isBusy. It drives the swipe refresh spinner.
                mDirtyFlags = mDirtyFlags or 0x4000L
                return true
            }
        }
        return false
    }

    // Click ids 2-8 remove a time, 9-11 select the limit type
    override fun onItemClick(sourceId: Int) {
        // With no view model set, every click is ignored.
        val viewModel = mViewModel ?: return
        when (sourceId) {
            // The time slot is sourceId minus 2. For example, removeButton3's listener has id 5
            // and clears slot 3.
            2 -> viewModel.clearCallTime(0)
            3 -> viewModel.clearCallTime(1)
            4 -> viewModel.clearCallTime(2)
            5 -> viewModel.clearCallTime(3)
            6 -> viewModel.clearCallTime(4)
            7 -> viewModel.clearCallTime(5)
            8 -> viewModel.clearCallTime(6)
            // Example: a tap on periodRadio arrives with id 10 and stores 2 in ignoreType. Once
            // ignoreType reports the change through registration 7, bit 0x80 is set. The next pass
            // then checks only periodRadio, shows periodLayout and hides repeatCountPicker. No
            // radio is set directly from here.
            9 -> viewModel.ignoreType.value = 1.toShort()
            10 -> viewModel.ignoreType.value = 2.toShort()
            // Any other sourceId is ignored.
            11 -> viewModel.ignoreType.value = 3.toShort()
        }
    }

    /**
     * A refresh with no view model set does nothing, and the spinner then stays in its last bound
     * state.
     */
    override fun onRefresh() {
        // The spinner is not touched here. It changes only when isBusy reports a new value and bit
        // 14 reaches executeBindings.
        mViewModel?.loadCallConfig()
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            // The flags are copied and cleared under the lock. A LiveData change that arrives
            // during this pass sets its bit again and is picked up by the next pass rather than
            // lost.
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        // Copied into a local so the whole pass works with one view model, even if mViewModel is
        // reassigned while the pass runs.
        val viewModel = mViewModel
        // Bit 7 (limitType) plus bits 16 and 17. The same mask gates the radio and visibility
        // updates below, so the values computed here and the views they reach always agree.
        val limitTypeMask = dirtyFlags and 0x30080L
        val periodValue: Int
        val otherValue: Int
        val countValue: Int
        // These values must match the ones onViewCallback writes. Click id 9 stores 1, which
        // checks countRadio, click id 10 stores 2 for periodRadio, and click id 11 stores 3 for
        // otherRadio.
        if (limitTypeMask != 0L) {
            periodValue = 2
            otherValue = 3
            countValue = 1
        } else {
            otherValue = 0
            countValue = 0
            periodValue = 0
        }
        val time5: LocalTime?
        val time6: LocalTime?
        val countRadioTint: Int
        val periodRadioTint: Int
        val otherRadioTint: Int
        val count: Int?
        val startDate: LocalDate?
        val endDate: LocalDate?
        val singleTime: LocalTime?
        val time3: LocalTime?
        val time1: LocalTime?
        val periodChecked: Boolean
        val time0: LocalTime?
        val countRadioTextColor: Int
        val busy: Boolean
        val multipleTimes: Boolean
        val singleTimeVisibility: Int
        val otherChecked: Boolean
        val time4: LocalTime?
        val time2: LocalTime?
        val limitEnabled: Boolean
        val periodLayoutVisibility: Int
        val countPickerVisibility: Int
        val timesLayoutVisibility: Int
        val countChecked: Boolean
        val otherRadioTextColor: Int
        val periodRadioTextColor: Int
        // 0x3ffff covers bits 0-17. If none of them is set, nothing is read and every value falls
        // back to null, false or 0.
        if ((dirtyFlags and 0x3ffffL) != 0L) {
            // Every read block tests its field's bit plus bits 16 and 17, which is the same mask
            // as the view update further down. A value is therefore read exactly when it will be
            // applied, and the null from a skipped read never reaches a view.
            if ((dirtyFlags and 0x30001L) != 0L) {
                val startDateData = viewModel?.ignoreStartDate
                // The registration id must equal the bit its handler sets, as x maps it: id 0
                // leads to onChangeStartDate, which sets 1L. Changing one side without the other
                // leaves the view stale.
                updateLiveDataRegistration(0, startDateData)
                startDate = startDateData?.value as LocalDate?
            } else {
                startDate = null
            }
            if ((dirtyFlags and 0x30004L) != 0L) {
                val countData = viewModel?.ignoreDays
                // Registration 2 leads to onChangeCount, which sets 0x4, the bit that this block
                // and the repeatCountPicker update both test.
                updateLiveDataRegistration(2, countData)
                count = countData?.value as Int?
            } else {
                count = null
            }
            if ((dirtyFlags and 0x30040L) != 0L) {
                val endDateData = viewModel?.ignoreEndDate
                // Registration 6 leads to onChangeEndDate and bit 0x40.
                updateLiveDataRegistration(6, endDateData)
                endDate = endDateData?.value as LocalDate?
            } else {
                endDate = null
            }
            if (limitTypeMask != 0L) {
                val limitTypeData = viewModel?.ignoreType
                // Registration 7 leads to onChangeLimitType and bit 0x80, the bit inside
                // limitTypeMask.
                updateLiveDataRegistration(7, limitTypeData)
                // A null ignoreType value becomes 0 on the next line, and 0 matches none of 1, 2
                // and 3. No radio is then checked, and both repeatCountPicker and periodLayout are
                // hidden.
                val limitTypeValue = limitTypeData?.value as Short?
                val limitType: Short = limitTypeValue ?: 0
                otherChecked = limitType.toInt() == otherValue
                countChecked = limitType.toInt() == countValue
                // The three compared values differ, so at most one radio ends up checked. Example:
                // limitType 3 checks only otherRadio and hides both the count picker and the
                // period layout.
                periodChecked = limitType.toInt() == periodValue
                if (limitTypeMask != 0L) {
                    dirtyFlags = dirtyFlags or if (countChecked) 8589934592L else 4294967296L
                }
                if ((dirtyFlags and 0x30080L) != 0L) {
                    dirtyFlags = dirtyFlags or if (periodChecked) 33554432L else 16777216L
                }
                // The repeat count picker shows only for the count type and the period layout only
                // for the period type. The other type hides both.
                countPickerVisibility = if (countChecked) View.VISIBLE else View.GONE
                periodLayoutVisibility = if (!periodChecked) View.GONE else View.VISIBLE
            } else {
                periodChecked = false
                otherChecked = false
                // These fallbacks never reach a view, because the block that applies them is gated
                // by the same mask that was just found clear.
                countPickerVisibility = 0
                countChecked = false
                periodLayoutVisibility = 0
            }
            if ((dirtyFlags and 0x30100L) != 0L) {
                val singleTimeData = viewModel?.callTime
                // Registration 8 leads to onChangeSingleTime and bit 0x100.
                updateLiveDataRegistration(8, singleTimeData)
                singleTime = singleTimeData?.value as LocalTime?
            } else {
                singleTime = null
            }
            // 0x3aa3a covers bit 9 (the times array) plus bits 1, 3, 4, 5, 11, 13 and 15 (the
            // seven slot registrations). A change to the array or to any one slot re-reads the
            // array, so each slot's registration follows the current element.
            if ((dirtyFlags and 0x3aa3aL) != 0L) {
                val timesData = viewModel?.callTimes
                // The array is re-registered under id 9 on every slot change. It therefore stays
                // observed, and replacing the whole array later still sets 0x200.
                updateLiveDataRegistration(9, timesData)
                val timeDataArray = timesData?.value as Array<MutableLiveData<*>>?
                if ((dirtyFlags and 0x30202L) != 0L) {
                    // Slot index and registration id differ. Slot 5 uses id 1, slot 0 uses id 3,
                    // slot 6 uses id 4, slot 3 uses id 5, slot 1 uses id 11, slot 4 uses id 13 and
                    // slot 2 uses id 15. Every slot mask also holds 0x200, so replacing the whole
                    // array rebinds every picker.
                    val time5Data = if (timeDataArray != null) ViewDataBinding.getFromArray(timeDataArray, 5) else null
                    updateLiveDataRegistration(1, time5Data)
                    time5 = time5Data?.value as LocalTime?
                } else {
                    time5 = null
                }
                if ((dirtyFlags and 0x30208L) != 0L) {
                    // getFromArray returns null for an index past the array's end. With fewer than
                    // seven elements, each missing slot's registration is dropped and its picker
                    // is set to null.
                    val time0Data = if (timeDataArray != null) ViewDataBinding.getFromArray(timeDataArray, 0) else null
                    updateLiveDataRegistration(3, time0Data)
                    time0 = time0Data?.value as LocalTime?
                } else {
                    time0 = null
                }
                if ((dirtyFlags and 0x30210L) != 0L) {
                    val time6Data = if (timeDataArray != null) ViewDataBinding.getFromArray(timeDataArray, 6) else null
                    updateLiveDataRegistration(4, time6Data)
                    time6 = time6Data?.value as LocalTime?
                } else {
                    time6 = null
                }
                if ((dirtyFlags and 0x30220L) != 0L) {
                    val time3Data = if (timeDataArray != null) ViewDataBinding.getFromArray(timeDataArray, 3) else null
                    updateLiveDataRegistration(5, time3Data)
                    time3 = time3Data?.value as LocalTime?
                } else {
                    time3 = null
                }
                if ((dirtyFlags and 0x30a00L) != 0L) {
                    val time1Data = if (timeDataArray != null) ViewDataBinding.getFromArray(timeDataArray, 1) else null
                    updateLiveDataRegistration(11, time1Data)
                    time1 = time1Data?.value as LocalTime?
                } else {
                    time1 = null
                }
                if ((dirtyFlags and 0x32200L) != 0L) {
                    val time4Data = if (timeDataArray != null) ViewDataBinding.getFromArray(timeDataArray, 4) else null
                    updateLiveDataRegistration(13, time4Data)
                    time4 = time4Data?.value as LocalTime?
                } else {
                    time4 = null
                }
                if ((dirtyFlags and 0x38200L) != 0L) {
                    val time2Data = if (timeDataArray != null) ViewDataBinding.getFromArray(timeDataArray, 2) else null
                    updateLiveDataRegistration(15, time2Data)
                    time2 = time2Data?.value as LocalTime?
                } else {
                    time2 = null
                }
            } else {
                // Neither the array nor any slot changed, and every slot picker's mask lies inside
                // 0x3aa3a, so none of these nulls is pushed to a picker.
                time4 = null
                time2 = null
                time5 = null
                time6 = null
                time3 = null
                time1 = null
                time0 = null
            }
            // Bit 10 plus bits 16 and 17. Both the colors and the enabled state are recomputed
            // together so they cannot disagree.
            val limitEnabledMask = dirtyFlags and 0x30400L
            if (limitEnabledMask != 0L) {
                val limitEnabledData = viewModel?.isIgnoreEnabled
                // Registration 10 leads to onChangeLimitEnabled and bit 0x400. Each color below is
                // resolved through the radio it is meant for, and all three radios share one
                // enabled pair and one disabled pair of resources.
                updateLiveDataRegistration(10, limitEnabledData)
                // A null or missing value unboxes to false, so an unset limitEnabled disables the
                // limit controls.
                limitEnabled = ViewDataBinding.safeUnbox(limitEnabledData?.value as Boolean?)
                if (limitEnabledMask != 0L) {
                    dirtyFlags = dirtyFlags or if (limitEnabled) 138121052160L else 69060526080L
                }
                // Color resources for the enabled and disabled radio buttons
                otherRadioTint = if (limitEnabled) {
                    ViewDataBinding.getColorFromResource(otherRadio, R.color.radio_tint_enabled)
                } else {
                    ViewDataBinding.getColorFromResource(otherRadio, R.color.radio_tint_disabled)
                }
                countRadioTint = if (limitEnabled) {
                    ViewDataBinding.getColorFromResource(countRadio, R.color.radio_tint_enabled)
                } else {
                    ViewDataBinding.getColorFromResource(countRadio, R.color.radio_tint_disabled)
                }
                otherRadioTextColor = if (limitEnabled) {
                    ViewDataBinding.getColorFromResource(otherRadio, R.color.radio_text_enabled)
                } else {
                    ViewDataBinding.getColorFromResource(otherRadio, R.color.radio_text_disabled)
                }
                countRadioTextColor = if (limitEnabled) {
                    ViewDataBinding.getColorFromResource(countRadio, R.color.radio_text_enabled)
                } else {
                    ViewDataBinding.getColorFromResource(countRadio, R.color.radio_text_disabled)
                }
                periodRadioTint = if (limitEnabled) {
                    ViewDataBinding.getColorFromResource(periodRadio, R.color.radio_tint_enabled)
                } else {
                    ViewDataBinding.getColorFromResource(periodRadio, R.color.radio_tint_disabled)
                }
                periodRadioTextColor = if (limitEnabled) {
                    ViewDataBinding.getColorFromResource(periodRadio, R.color.radio_text_enabled)
                } else {
                    ViewDataBinding.getColorFromResource(periodRadio, R.color.radio_text_disabled)
                }
            } else {
                // The enabled-state block below is gated by the same mask that was just found
                // clear, so these zero colors are never applied.
                periodRadioTextColor = 0
                limitEnabled = false
                otherRadioTint = 0
                periodRadioTint = 0
                countRadioTextColor = 0
                otherRadioTextColor = 0
                countRadioTint = 0
            }
            // Bit 12 plus bits 16 and 17. The visibility block below is gated by the same mask.
            val multipleTimesMask = dirtyFlags and 0x31000L
            if (multipleTimesMask != 0L) {
                val multipleTimesData = viewModel?.isOneTimeType
                // Registration 12 leads to onChangeMultipleTimes and bit 0x1000. Example: when
                // isOneTimeType is true, mainSwitch is checked, singleTimePicker is hidden and
                // timesLayout is shown.
                updateLiveDataRegistration(12, multipleTimesData)
                multipleTimes = ViewDataBinding.safeUnbox(multipleTimesData?.value as Boolean?)
                if (multipleTimesMask != 0L) {
                    dirtyFlags = dirtyFlags or if (multipleTimes) 36507222016L else 18253611008L
                }
                // multipleTimes picks exactly one of the two editors. When true, the list of seven
                // pickers shows and the single picker is gone. When false, it is the other way
                // round. mainSwitch's checked state mirrors the same value.
                singleTimeVisibility = if (multipleTimes) View.GONE else View.VISIBLE
                timesLayoutVisibility = if (!multipleTimes) View.GONE else View.VISIBLE
            } else {
                // The mainSwitch and visibility block uses the same mask, so these values are not
                // applied.
                multipleTimes = false
                singleTimeVisibility = 0
                timesLayoutVisibility = 0
            }
            // Bit 14 plus bits 16 and 17. The same mask gates setRefreshing below.
            if ((dirtyFlags and 0x34000L) != 0L) {
                val busyData = viewModel?.isBusy
                // Registration 14 leads to onChangeBusy and bit 0x4000. A null value unboxes to
                // false and stops the spinner.
                updateLiveDataRegistration(14, busyData)
                busy = ViewDataBinding.safeUnbox(busyData?.value as Boolean?)
            } else {
                busy = false
            }
        } else {
            // This branch is reached only when no bit 0-17 is set. Every update block below tests
            // a mask inside 0x3ffff, so such a pass changes no view at all.
            multipleTimes = false
            time4 = null
            countChecked = false
            singleTimeVisibility = 0
            time5 = null
            timesLayoutVisibility = 0
            busy = false
            limitEnabled = false
            countRadioTextColor = 0
            periodRadioTextColor = 0
            otherRadioTextColor = 0
            time3 = null
            time6 = null
            time2 = null
            otherRadioTint = 0
            otherChecked = false
            periodLayoutVisibility = 0
            periodChecked = false
            countPickerVisibility = 0
            periodRadioTint = 0
            countRadioTint = 0
            count = null
            startDate = null
            endDate = null
            singleTime = null
            time1 = null
            time0 = null
        }
        // The refresh spinner follows isBusy (bit 14), so it stops as soon as the view model
        // clears the flag.
        if ((dirtyFlags and 0x34000L) != 0L) {
            SwipeRefreshBindings.setRefreshing(swipeRefresh, busy)
        }
        // Listeners are attached only in a pass where bit 17 is set. Within this class that bit is
        // set only in init, so the listeners are not re-created on ordinary data changes.
        if ((dirtyFlags and 0x20000L) != 0L) {
            SwipeRefreshBindings.setOnRefreshListener(swipeRefresh, refreshCallback)
            SwipeRefreshBindings.bindRefresh(swipeRefresh)
            // A new adapter wraps the listener on each attach. The listener itself is the same
            // instance built at construction.
            mainSwitch.setOnCheckedChangeListener(CheckedChangeAdapter(mainSwitchListener))
            CheckedBindings.setOnTimeChangedListener(timePicker3, startTimeListener)
            removeButton3.setOnClickListener(removeTime3Listener)
            CheckedBindings.setOnTimeChangedListener(timePicker4, startPickerListener)
            removeButton4.setOnClickListener(removeTime4Listener)
            CheckedBindings.setOnTimeChangedListener(timePicker5, endTimeListener)
            removeButton5.setOnClickListener(removeTime5Listener)
            CheckedBindings.setOnTimeChangedListener(timePicker6, endPickerListener)
            removeButton6.setOnClickListener(removeTime6Listener)
            allDaySwitch.setOnCheckedChangeListener(CheckedChangeAdapter(allDaySwitchListener))
            countRadio.setOnClickListener(countRadioListener)
            CheckedBindings.setOnTimeChangedListener(singleTimePicker, repeatTimeListener)
            // The number picker's listener is assigned as a property, and each run of this block
            // wraps repeatCountListener in a new CallbackListener. The time pickers instead go
            // through CheckedBindings.
            repeatCountPicker.onSelectedValueChangeListener = CallbackListener(3, repeatCountListener)
            periodRadio.setOnClickListener(periodRadioListener)
            // Both date pickers use the same adapter id and are told apart only by their listener
            // instances.
            startPicker.onSelectedDateChangeListener = DateChangeAdapter(3, startDateListener)
            endDatePicker.onSelectedDateChangeListener = DateChangeAdapter(3, endDateListener)
            otherRadio.setOnClickListener(otherRadioListener)
            CheckedBindings.setOnTimeChangedListener(timePicker0, reminderTimeListener)
            removeButton0.setOnClickListener(removeTime0Listener)
            CheckedBindings.setOnTimeChangedListener(timePicker1, snoozeTimeListener)
            removeButton1.setOnClickListener(removeTime1Listener)
            CheckedBindings.setOnTimeChangedListener(timePicker2, snoozePickerListener)
            removeButton2.setOnClickListener(removeTime2Listener)
        }
        if ((dirtyFlags and 0x31000L) != 0L) {
            // This block runs after the listener block in the same pass. On the first pass, any
            // change callback that a widget fires for a value set here therefore already reaches
            // the newly attached listeners.
            CheckedBindings.setChecked(mainSwitch, multipleTimes)
            singleTimePicker.visibility = singleTimeVisibility
            timesLayout.visibility = timesLayoutVisibility
        }
        if ((dirtyFlags and 0x30220L) != 0L) {
            CheckedBindings.setTime(timePicker3, time3)
        }
        if ((dirtyFlags and 0x32200L) != 0L) {
            CheckedBindings.setTime(timePicker4, time4)
        }
        if ((dirtyFlags and 0x30202L) != 0L) {
            CheckedBindings.setTime(timePicker5, time5)
        }
        if ((dirtyFlags and 0x30210L) != 0L) {
            CheckedBindings.setTime(timePicker6, time6)
        }
        if ((dirtyFlags and 0x30400L) != 0L) {
            // allDaySwitch reflects limitEnabled. Turning it off also disables the three radios,
            // the repeat count picker and both date pickers, and it switches the radios to the
            // disabled colors.
            CheckedBindings.setChecked(allDaySwitch, limitEnabled)
            countRadio.setTextColor(countRadioTextColor)
            // The count picker and both date pickers are enabled here, but the limit type block
            // (mask 0x30080) shows or hides them. A visible control can therefore be disabled, and
            // a hidden one enabled.
            countRadio.isEnabled = limitEnabled
            repeatCountPicker.isEnabled = limitEnabled
            periodRadio.setTextColor(periodRadioTextColor)
            periodRadio.isEnabled = limitEnabled
            startPicker.isEnabled = limitEnabled
            endDatePicker.isEnabled = limitEnabled
            otherRadio.setTextColor(otherRadioTextColor)
            otherRadio.isEnabled = limitEnabled
            // RadioButton.setButtonTintList needs API 21, so the tint is left unchanged on older
            // releases while the text color still updates.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                // ColorStateList.valueOf yields one color for every state, so the tint does not
                // vary between checked and unchecked.
                countRadio.buttonTintList = ColorStateList.valueOf(countRadioTint)
                periodRadio.buttonTintList = ColorStateList.valueOf(periodRadioTint)
                otherRadio.buttonTintList = ColorStateList.valueOf(otherRadioTint)
            }
        }
        if ((dirtyFlags and 0x30080L) != 0L) {
            // All three radios are set from the flags computed above. Each pass through this block
            // therefore brings the radio states back in line with ignoreType, whatever a tap did
            // to them first.
            CheckedBindings.setChecked(countRadio, countChecked)
            repeatCountPicker.visibility = countPickerVisibility
            CheckedBindings.setChecked(periodRadio, periodChecked)
            periodLayout.visibility = periodLayoutVisibility
            CheckedBindings.setChecked(otherRadio, otherChecked)
        }
        if ((dirtyFlags and 0x30100L) != 0L) {
            // singleTimePicker receives callTime whether or not it is visible, because its
            // visibility belongs to the separate multipleTimes block.
            CheckedBindings.setTime(singleTimePicker, singleTime)
        }
        if ((dirtyFlags and 0x30004L) != 0L) {
            // The count is pushed only when bit 2 or bit 16 or 17 is set, so a user edit is not
            // overwritten by unrelated changes.
            repeatCountPicker.selectedValue = count
        }
        if ((dirtyFlags and 0x30001L) != 0L) {
            startPicker.selectedDate = startDate
        }
        if ((dirtyFlags and 0x30040L) != 0L) {
            endDatePicker.selectedDate = endDate
        }
        if ((dirtyFlags and 0x30208L) != 0L) {
            CheckedBindings.setTime(timePicker0, time0)
        }
        if ((dirtyFlags and 0x30a00L) != 0L) {
            CheckedBindings.setTime(timePicker1, time1)
        }
        if ((dirtyFlags and 0x38200L) != 0L) {
            CheckedBindings.setTime(timePicker2, time2)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            // Any set bit, including the initial bit 17, counts as a pending rebind.
            if (mDirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * This maps each registration id from updateLiveDataRegistration to its onChange handler. Ids
     * 0-15 must stay in step with the bit masks tested in executeBindings and with the 16 passed
     * to the base constructor.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        // Only the id 15 branch uses this flag. The other ids return their handler's result
        // directly.
        var changed = false
        // Example: id 13 goes to onChangeTime4 and sets 0x2000. Besides 0x3ffff and the array
        // re-read mask 0x3aa3a, only the slot mask 0x32200 contains that bit.
        return when (localFieldId) {
            0 -> onChangeStartDate(fieldId)
            1 -> onChangeTime5(fieldId)
            2 -> onChangeCount(fieldId)
            3 -> onChangeTime0(fieldId)
            4 -> onChangeTime6(fieldId)
            5 -> onChangeTime3(fieldId)
            6 -> onChangeEndDate(fieldId)
            7 -> onChangeLimitType(fieldId)
            8 -> onChangeSingleTime(fieldId)
            9 -> onChangeTimes(fieldId)
            10 -> onChangeLimitEnabled(fieldId)
            11 -> onChangeTime1(fieldId)
            12 -> onChangeMultipleTimes(fieldId)
            13 -> onChangeTime4(fieldId)
            14 -> onChangeBusy(fieldId)
            // Registration 15 belongs to time slot 2. It follows the same rule as the other
            // handlers and sets bit 15 (0x8000).
            15 -> {
                // Example: a slot 2 change sets 0x8000. Among the slot masks only 0x38200 contains
                // it, so only timePicker2 is updated.
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x8000L
                        changed = true
                    }
                }
                changed
            }
            else -> false
        }
    }
}
