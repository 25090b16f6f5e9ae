/*
 * Binds a settings form to ConfigViewModel. The form has two text inputs with error messages, a
 * ringtone picker with a play/stop button, a summary field that opens a numbered option list, a
 * submit button and pull-to-refresh. Ten LiveData slots are observed, and onFieldChange maps each
 * one to a single dirty bit. executeBindings snapshots those bits, re-reads only the affected
 * LiveData and updates the matching views. Taps reach onItemClick through ClickItemListener ids
 * and call into the view model, whose LiveData changes return through the same dirty-bit path.
 */
package app.binding

import androidx.appcompat.content.res.AppCompatResources

import app.binding.adapter.BindingAdapters

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialog.BindingCallbacks
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.action.AppUtils
import app.ui.account.ConfigViewModel
import app.callbacks.CallbackListener
import jp.taltevia.peacesigns.controls.FocusableTextView
import app.listeners.TextWatcherListener
import app.binding.adapter.SwipeRefreshBindings
import selection.OptionSelectedListener
import jp.taltevia.peacesigns.R

/**
 * Bit layout of mDirtyFlags: bits 1 through 512 each mark one observed field (local ids 0 to 9 in
 * onFieldChange()). The update masks also include 1024 and 2048, so any binding step runs whenever either of
 * those bits is set.
 */
class FragmentConfigBinding(
    android: View,
) : androidx.databinding.ViewDataBinding(null, android, 10),
    ClickHandler,
    BindingCallbacks {
    /**
     * Read once per pass and once per tap. While it is null, taps and refresh do nothing and every
     * slot is registered with null.
     */
    @JvmField
    var viewModel: ConfigViewModel? = null

    /**
     * Attached as the text watcher of nameInput in the first pass. textWatcherListener below plays
     * the same part for valueInput.
     */
    @JvmField
    val callbackListener: CallbackListener = CallbackListener(5, this)

    @JvmField
    val textWatcherListener: TextWatcherListener = TextWatcherListener(4, this)

    /**
     * Starts at -1 until the constructor sets 2048, and is read and written only under the
     * binding's lock.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    @JvmField
    val swipeRefresh: SwipeRefreshLayout

    @JvmField
    val nameInput: EditText

    @JvmField
    val hintLabel: TextView

    @JvmField
    val valueInput: EditText

    @JvmField
    val selectedRingtoneView: FocusableTextView

    @JvmField
    val playButton: Button

    @JvmField
    val summaryView: FocusableTextView

    @JvmField
    val actionButton: Button

    @JvmField
    val selectRingtoneListener: ClickItemListener

    @JvmField
    val refreshListener: CallbackListener

    @JvmField
    val playClickListener: ClickItemListener

    @JvmField
    val summaryClickListener: ClickItemListener

    @JvmField
    val actionClickListener: ClickItemListener

    init {
        // Eight slots in layout order: the swipe layout at the root, then the seven bound
        // children. No views are found by id.
        val os = mapBindings(null, android, 8, null, null)
        swipeRefresh = os[0] as SwipeRefreshLayout
        swipeRefresh.setTag(null as Any?)
        nameInput = os[1] as EditText
        nameInput.setTag(null as Any?)
        hintLabel = os[2] as TextView
        hintLabel.setTag(null as Any?)
        valueInput = os[3] as EditText
        valueInput.setTag(null as Any?)
        selectedRingtoneView = os[4] as FocusableTextView
        selectedRingtoneView.setTag(null as Any?)
        playButton = os[5] as Button
        playButton.setTag(null as Any?)
        summaryView = os[6] as FocusableTextView
        summaryView.setTag(null as Any?)
        actionButton = os[7] as Button
        actionButton.setTag(null as Any?)

        // setRootTag records this binding on the root view, so the binding can later be looked up
        // from it.
        setRootTag(android)

        // The id given to each ClickItemListener must match a branch in onItemClick: 2 selects a
        // ringtone, 3 plays, 4 opens the summary dialog and 5 submits.
        selectRingtoneListener = ClickItemListener(this, 2)
        refreshListener = CallbackListener(6, this)
        playClickListener = ClickItemListener(this, 3)
        summaryClickListener = ClickItemListener(this, 4)
        actionClickListener = ClickItemListener(this, 5)

        // Bit 2048 makes the first executeBindings() pass run every step, including the one-time listener
        // wiring.
        synchronized(this) {
            mDirtyFlags = 2048
        }
        // requestRebind schedules the first pass instead of running it inside the constructor, so
        // a viewModel set afterwards is read by that pass.
        requestRebind()
    }

    /**
     * Only a whole-value change (field id 0) marks the view dirty. Returning false for other ids
     * reports the change as not handled.
     */
    fun onChangeSummary(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 8
        }
        return true
    }

    /**
     * Slot 7, isBusy, sets 128, which matches 3200 and so updates the refreshing state of
     * swipeRefresh.
     */
    fun onChangeBusy(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 128
        }
        return true
    }

    /**
     * Slot 5, valueVisible, sets 32, which matches 3104 and so updates the visibility of hintLabel
     * and valueInput together.
     */
    fun onChangeValueVisible(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 32
        }
        return true
    }

    /**
     * Slot 8, isPlaying, sets 256, which matches 3328 and so swaps the play button's label and
     * icon.
     */
    fun onChangePlaying(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 256
        }
        return true
    }

    /**
     * Slot 0, isRingtoneBusy, sets 1, which matches 3089 and so recomputes whether play is
     * enabled.
     */
    fun onChangeRingtoneBusy(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 1
        }
        return true
    }

    /**
     * Slot 6, valueText, sets 64, which matches 3136 and rewrites valueInput's text.
     */
    fun onChangeValueText(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 64
        }
        return true
    }

    /**
     * Slot 1, valueError, sets 2, which matches 3074 and updates valueInput's error.
     */
    fun onChangeValueError(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 2
        }
        return true
    }

    /**
     * Slot 2, nameError, sets 4, which matches 3076 and updates nameInput's error.
     */
    fun onChangeNameError(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 4
        }
        return true
    }

    /**
     * Slot 4, selectedRingTone, sets 16, which matches both 3088 for the ringtone label and 3089
     * for the play button's enabled state.
     */
    fun onChangeSelectedRingtone(value: Int): Boolean {
        if (value != 0) {
            return false
        }

        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 16
        }
        return true
    }

    /**
     * True while any bit is still pending, including bits set after the last executeBindings() snapshot.
     */
    public override fun hasPendingBindings(): Boolean {
        var pending = false

        synchronized(this) {
            pending = mDirtyFlags != 0L
        }
        return pending
    }

    /**
     * localFieldId must match the first argument that executeBindings() passes to updateLiveDataRegistration() for the same observable.
     * For example, 3 is summary and 9 is nameText.
     */
    public override fun onFieldChange(
        localFieldId: Int,
        `object`: Any?,
        fieldId: Int,
    ): Boolean =
        when (localFieldId) {
            0 -> {
                // The cast only checks the LiveData type. Its result is unused, and a null object
                // passes it.
                `object` as MutableLiveData<*>?
                onChangeRingtoneBusy(fieldId)
            }
            1 -> {
                `object` as MediatorLiveData<*>?
                onChangeValueError(fieldId)
            }
            2 -> {
                `object` as MediatorLiveData<*>?
                onChangeNameError(fieldId)
            }
            3 -> {
                `object` as MutableLiveData<*>?
                onChangeSummary(fieldId)
            }
            4 -> {
                `object` as MediatorLiveData<*>?
                onChangeSelectedRingtone(fieldId)
            }
            5 -> {
                `object` as MutableLiveData<*>?
                onChangeValueVisible(fieldId)
            }
            6 -> {
                `object` as MutableLiveData<*>?
                onChangeValueText(fieldId)
            }
            7 -> {
                `object` as MutableLiveData<*>?
                onChangeBusy(fieldId)
            }
            8 -> {
                `object` as MutableLiveData<*>?
                onChangePlaying(fieldId)
            }
            9 -> {
                // Slot 9, nameText, is handled inline, setting 512 for the 3584 mask that rewrites
                // nameInput's text.
                `object` as MutableLiveData<*>?
                if (fieldId != 0) {
                    false
                } else {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 512
                    }
                    true
                }
            }
            else -> false
        }

    override fun onItemClick(i: Int) {
        when (i) {
            2 -> {
                val vm = viewModel ?: return
                vm.showRingTones()
            }

            3 -> {
                val vm = viewModel ?: return
                val playing = vm.isPlaying
                // A null isPlaying() leaves the tap unhandled. Otherwise the current state picks
                // between stopping and previewing.
                if (playing != null) {
                    if (playing.value as Boolean) {
                        vm.stopRingtone()
                    } else {
                        vm.previewRingTone()
                    }
                }
            }

            4 -> {
                val vm = viewModel ?: return
                val context = jp.taltevia.peacesigns.MyApplication.appContext
                val title = context.resources.getString(R.string.volume_title)
                val suffix = context.resources.getString(R.string.volume_suffix)
                val noneLabel = context.resources.getString(R.string.option_none)
                // Slot 0 of options holds noneLabel, so a stored volume is used directly as the
                // list index. With no stored value, index 1 (the first volume label) is
                // preselected.
                val selected = (vm.alarmLength.value as Int?) ?: 1
                // Ten labels, "1" through "10", each followed by the volume_suffix text.
                val volumeOptions =
                    ((1..10).toList() as Iterable<*>)
                        .map { number ->
                            "${(number as Number).toInt()}$suffix"
                        }
                // The same resource as noneLabel is the summary fallback in executeBindings(), so the dialog and
                // the summary show the same text for "none".
                val options = arrayOf(noneLabel) + volumeOptions
                // OptionSelectedListener receives the view model and the same options array the
                // dialog lists. For example, a stored 3 preselects options[3], which is "3"
                // followed by the suffix.
                AppUtils.showRadioList(
                    vm,
                    title,
                    options,
                    selected,
                    OptionSelectedListener(vm, 1, options),
                )
            }

            5 -> {
                val vm = viewModel ?: return
                vm.submit()
            }

            else -> return
        }
    }

    /**
     * The refresh indicator follows isBusy in executeBindings, not this call, so it changes only
     * when that LiveData changes.
     */
    override fun onRefresh() {
        val vm = viewModel ?: return
        vm.reload()
    }

    // Reads every observable whose dirty bit is set and pushes the values into the views.
    public override fun executeBindings() {
        // Snapshot and clear under the lock. A change that arrives during this pass sets fresh
        // bits for the next pass instead of being wiped out.
        var mDirtyFlags = 0L
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        // viewModel is read once so the whole pass works on the same instance.
        val vm = viewModel
        var summary: String? = null
        var selectedIsNull: Boolean
        var summaryIsNull: Boolean
        var valueVisibility: Int
        var valueText: String?
        var hasSelection: Boolean
        var nameError: String?
        var valueError: String?
        var playDrawable: Drawable?
        var nameText: String?
        var playText: String?
        var busy: Boolean
        var summaryValue: String?
        var selectedRingtone: String?

        if ((mDirtyFlags and 4095) != 0L) {
            // Each mask is one field bit plus 1024 and 2048. For example, 3074 = 2048 + 1024 + 2,
            // so valueError is re-read only for its own bit or one of the two shared ones.
            if ((mDirtyFlags and 3074) != 0L) {
                val liveData = vm?.valueError
                updateLiveDataRegistration(1, liveData)
                valueError = liveData?.value as String?
            } else {
                valueError = null
            }
            if ((mDirtyFlags and 3076) != 0L) {
                val liveData = vm?.nameError
                updateLiveDataRegistration(2, liveData)
                nameError = liveData?.value as String?
            } else {
                nameError = null
            }
            val summaryFlags = mDirtyFlags and 3080
            if (summaryFlags != 0L) {
                val liveData = vm?.summary
                updateLiveDataRegistration(3, liveData)
                summaryValue = liveData?.value as String?
                summaryIsNull = summaryValue == null
                if (summaryFlags != 0L) {
                    mDirtyFlags = if (summaryIsNull) {
                        mDirtyFlags or 8388608
                    } else {
                        mDirtyFlags or 4194304
                    }
                }
            } else {
                summaryValue = null
                summaryIsNull = false
            }
            // 3089 = 3072 + 16 + 1, so hasSelection is recomputed when either the selected
            // ringtone or ringtoneBusy changes.
            val selectionFlags = mDirtyFlags and 3089
            if (selectionFlags != 0L) {
                val liveData = vm?.selectedRingTone
                updateLiveDataRegistration(4, liveData)
                selectedRingtone = liveData?.value as String?
                hasSelection = selectedRingtone != null
                if (selectionFlags != 0L) {
                    mDirtyFlags = if (hasSelection) {
                        // Bits 4096 and above exist only on this local copy. Of them, only 8192 (a
                        // ringtone is selected) is read later, to decide whether isRingtoneBusy is
                        // consulted.
                        mDirtyFlags or 8192
                    } else {
                        mDirtyFlags or 4096
                    }
                }
                // 3088 leaves out bit 1, so a ringtoneBusy change on its own keeps the ringtone
                // label as it is.
                val selectedFlags = mDirtyFlags and 3088
                if (selectedFlags != 0L) {
                    selectedIsNull = selectedRingtone == null
                    if (selectedFlags != 0L) {
                        mDirtyFlags = if (selectedIsNull) {
                            mDirtyFlags or 32768
                        } else {
                            mDirtyFlags or 16384
                        }
                    }
                } else {
                    selectedIsNull = false
                }
            } else {
                selectedRingtone = null
                hasSelection = false
                selectedIsNull = false
            }
            val visibleFlags = mDirtyFlags and 3104
            if (visibleFlags != 0L) {
                val liveData = vm?.valueVisible
                updateLiveDataRegistration(5, liveData)
                val visible = safeUnbox(liveData?.value as Boolean?)
                if (visibleFlags != 0L) {
                    mDirtyFlags = if (visible) {
                        mDirtyFlags or 2097152
                    } else {
                        mDirtyFlags or 1048576
                    }
                }
                // 8 and 0 are View.GONE and View.VISIBLE. A null valueVisible is passed to
                // ViewDataBinding.safeUnbox, and the views take GONE or VISIBLE from its result.
                valueVisibility = if (!visible) View.GONE else View.VISIBLE
            } else {
                // When the group did not run, 0 is only a placeholder. The visibility write below
                // uses the same mask and is skipped.
                valueVisibility = 0
            }
            if ((mDirtyFlags and 3136) != 0L) {
                val liveData = vm?.valueText
                updateLiveDataRegistration(6, liveData)
                valueText = liveData?.value as String?
            } else {
                valueText = null
            }
            if ((mDirtyFlags and 3200) != 0L) {
                val liveData = vm?.isBusy()
                updateLiveDataRegistration(7, liveData)
                busy = safeUnbox(liveData?.value as Boolean?)
            } else {
                busy = false
            }
            val playingFlags = mDirtyFlags and 3328
            if (playingFlags != 0L) {
                val playingData = vm?.isPlaying
                updateLiveDataRegistration(8, playingData)
                val playing = safeUnbox(playingData?.value as Boolean?)
                if (playingFlags != 0L) {
                    mDirtyFlags = if (playing) (mDirtyFlags or 655360) else (mDirtyFlags or 327680)
                }
                // The label and icon switch together: while playing, the button shows
                // ringtone_stop with ic_stop; otherwise it shows ringtone_play with ic_play.
                playText = playButton.resources.getString(if (playing) R.string.ringtone_stop else R.string.ringtone_play)
                playDrawable =
                    AppCompatResources.getDrawable(
                        playButton.context,
                        if (playing) R.drawable.ic_stop else R.drawable.ic_play,
                    )
            } else {
                playDrawable = null
                playText = null
            }
            if ((mDirtyFlags and 3584) != 0L) {
                val liveData = vm?.nameText
                updateLiveDataRegistration(9, liveData)
                nameText = liveData?.value as String?
            } else {
                nameText = null
            }
        } else {
            // With no field bit set, every value keeps a placeholder that the guarded writes below
            // never use.
            nameText = null
            playDrawable = null
            playText = null
            valueError = null
            valueText = null
            nameError = null
            summaryValue = null
            selectedRingtone = null
            busy = false
            valueVisibility = 0
            summaryIsNull = false
            hasSelection = false
            selectedIsNull = false
        }
        val ringtoneEnabled: Boolean
        // isRingtoneBusy is read only when a selection exists. Without one, ringtoneEnabled stays
        // false, which keeps the play button disabled.
        if ((mDirtyFlags and 8192) != 0L) {
            val liveData = vm?.isRingtoneBusy
            updateLiveDataRegistration(0, liveData)
            // A null isRingtoneBusy reads as not busy. For example, a selected ringtone with that
            // LiveData unset gives ringtoneEnabled=true and an enabled play button.
            ringtoneEnabled = !safeUnbox(liveData?.value as Boolean?)
        } else {
            ringtoneEnabled = false
        }
        val selectedDirty = mDirtyFlags and 3088
        if (selectedDirty != 0L) {
            if (selectedIsNull) {
                // A null selection shows a resource string instead of an empty field.
                selectedRingtone = selectedRingtoneView.resources.getString(R.string.ringtone_not_selected)
            }
        } else {
            // Outside the ringtone group the label is left unset, and its write below is skipped.
            selectedRingtone = null
        }
        val summaryDirty = mDirtyFlags and 3080
        if (summaryDirty != 0L) {
            // A null summary falls back to the same label as noneLabel in onItemClick.
            summary = if (summaryIsNull) {
                summaryView.resources.getString(R.string.option_none)
            } else {
                summaryValue
            }
        }
        val selectionDirty = mDirtyFlags and 3089
        // Play is enabled only when a ringtone is selected and it is not ringtone-busy.
        val playEnabled = if (selectionDirty != 0L) (if (hasSelection) ringtoneEnabled else false) else false
        if ((mDirtyFlags and 3200) != 0L) {
            // swipeRefresh's refreshing state follows busy, which safeUnbox set to false if isBusy
            // was null.
            SwipeRefreshBindings.setRefreshing(swipeRefresh, busy)
        }
        // Listeners are attached in any pass where bit 2048 is set. Init sets that bit, so they
        // are wired on the first bind.
        if ((mDirtyFlags and 2048) != 0L) {
            SwipeRefreshBindings.setOnRefreshListener(swipeRefresh, refreshListener)
            SwipeRefreshBindings.bindRefresh(swipeRefresh)
            // The inputs and buttons are wired only in this bit-2048 pass, and later passes never
            // replace their watchers or listeners.
            BindingAdapters.setTextWatcher(nameInput, callbackListener)
            BindingAdapters.setTextWatcher(valueInput, textWatcherListener)
            selectedRingtoneView.setOnClickListener(selectRingtoneListener)
            playButton.setOnClickListener(playClickListener)
            summaryView.setOnClickListener(summaryClickListener)
            actionButton.setOnClickListener(actionClickListener)
        }
        if ((mDirtyFlags and 3584) != 0L) {
            BindingAdapters.setText(nameInput, nameText)
        }
        // nameInput's text and its error use separate masks, so a new error alone does not rewrite
        // what was typed.
        if ((mDirtyFlags and 3076) != 0L) {
            nameInput.setError(nameError)
        }
        if ((mDirtyFlags and 3104) != 0L) {
            // The hint and the input share one visibility value, so they always appear and
            // disappear together.
            hintLabel.setVisibility(valueVisibility)
            valueInput.setVisibility(valueVisibility)
        }
        if ((mDirtyFlags and 3136) != 0L) {
            BindingAdapters.setText(valueInput, valueText)
        }
        if ((mDirtyFlags and 3074) != 0L) {
            valueInput.setError(valueError)
        }
        if (selectedDirty != 0L) {
            BindingAdapters.setText(selectedRingtoneView, selectedRingtone)
        }
        if ((mDirtyFlags and 3328) != 0L) {
            BindingAdapters.setText(playButton, playText)
            // If getDrawable returned null, setBounds is skipped and the right-hand slot is
            // cleared.
            if (playDrawable != null) {
                // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set
                // to the intrinsic size first. Without this, the icon would not appear.
                playDrawable.setBounds(0, 0, playDrawable.intrinsicWidth, playDrawable.intrinsicHeight)
            }
            val compoundDrawables = playButton.compoundDrawables
            // Only slot 2 (the right-hand drawable) is replaced. The other three slots are passed
            // back unchanged.
            playButton.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], playDrawable, compoundDrawables[3])
        }
        if (selectionDirty != 0L) {
            // Play's enabled state is rewritten when the selection or ringtoneBusy changes, but
            // not when isPlaying changes.
            playButton.setEnabled(playEnabled)
        }
        if (summaryDirty != 0L) {
            // After a summary pass, summaryView gets either the stored summary or the option_none
            // label, never null.
            BindingAdapters.setText(summaryView, summary)
        }
    }
}
