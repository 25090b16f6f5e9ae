/*
 * Binds a step dialog to the view model's step counter. The count decides which of three radio
 * buttons is checked and which buttons and flexbox layouts are visible. The constructor takes
 * views from a 14-slot mapBindings array, creates three click listeners, sets bit 4 and requests a
 * rebind. A change to the registered counter reaches onFieldChange, which sets bit 1, and
 * executeBindings then re-reads the count and rewrites every view under mask 7. Clicks come back
 * through onItemClick, which either increments the counter or calls the view model's step methods.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RelativeLayout
import util.CheckedBindings
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.action.AppUtils
import com.google.android.flexbox.FlexboxLayout
import jp.taltevia.peacesigns.R

/**
 * Bit 1 tracks the counter LiveData and bit 4 the first pass; bits 8 to 4096 only record which
 * branch each count test took.
 */
class FragmentThanksBindingImpl : FragmentThanksBinding, ClickHandler {
    /**
     * -1 holds until the constructor body sets it to 4.
     */
    var mDirtyFlags: Long = -1

    val clearButton: Button
    val clearClickListener: ClickItemListener
    val minusButton: Button
    val minusClickListener: ClickItemListener
    val plusButton: Button
    val plusClickListener: ClickItemListener
    val radioOne: RadioButton
    val radioTwo: RadioButton
    val radioThree: RadioButton

    constructor(view: View) : this(view, mapBindings(null, view, 14, null, sViewsWithIds))

    /**
     * mapBindings fills 14 slots; slots 10 to 13 come from sViewsWithIds and are not kept as
     * fields.
     */
    private constructor(view: View, os: Array<Any?>) : super(view, os[8] as Button, os[1] as FlexboxLayout, os[3] as FlexboxLayout) {
        // super has already assigned slot 8 to actionButton, slot 1 to optionsLayout and slot 3 to
        // tagsLayout. Their tags are cleared here, after the super call.
        actionButton.tag = null
        (os[0] as RelativeLayout).tag = null
        minusButton = os[2] as Button
        minusButton.tag = null
        plusButton = os[4] as Button
        plusButton.tag = null
        radioOne = os[5] as RadioButton
        radioOne.tag = null
        radioTwo = os[6] as RadioButton
        radioTwo.tag = null
        radioThree = os[7] as RadioButton
        radioThree.tag = null
        clearButton = os[9] as Button
        clearButton.tag = null
        tagsLayout.tag = null
        optionsLayout.tag = null
        setRootTag(view)
        minusClickListener = ClickItemListener(this, 1)
        clearClickListener = ClickItemListener(this, 3)
        plusClickListener = ClickItemListener(this, 2)
        // Only bit 4 is set, and it lies inside mask 7, so the first pass evaluates the counter
        // and also attaches the click listeners.
        synchronized(this) { mDirtyFlags = 4 }
        requestRebind()
    }

    /**
     * Ids match the listeners built in the constructor: 1 minus, 2 plus, 3 clear. A null view
     * model ignores the click.
     */
    override fun onItemClick(i: Int) {
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    val terms2 = viewModel
                    if (terms2 != null) {
                        // Ids 3 and 2 call previousStep and nextStep; neither path writes the
                        // counter itself here.
                        terms2.previousStep()
                    }
                }
            } else {
                val terms = viewModel
                terms?.nextStep()
            }
        } else {
            val terms = viewModel
            if (terms != null) {
                // The counter must hold a value here, or !! throws. There is no upper bound, so
                // the count can pass 3.
                val value = terms.step.value!!
                // Assigning value goes through MutableLiveData.setValue, which must run on the
                // main thread, where click callbacks arrive.
                terms.step.value = value + 1
                AppUtils.showNext(terms, true)
            }
        }
    }

    /**
     * Every view property except the listeners hangs on mask 7, which holds bit 1 from
     * onFieldChange and bit 4 from the constructor. So any counter change rewrites all eight
     * properties at once.
     */
    override fun executeBindings() {
        var flags: Long
        synchronized(this) {
            flags = mDirtyFlags
            mDirtyFlags = 0L
        }
        val terms2 = viewModel
        var actionVisibility = 0
        var plusVisibility = 0
        var clearVisibility = 0
        var tagsVisibility = 0
        var optionsVisibility = 0
        var isOne = false
        var isTwo = false
        var isThree = false
        if ((flags and 7L) != 0L) {
            val counter = terms2?.step
            // Registers the counter under local id 0, the only id onFieldChange accepts. A null
            // view model yields a null counter.
            updateLiveDataRegistration(0, counter)
            // Worked example, count 2: radioTwo is checked; options, plus and clear are visible;
            // action and tags are gone. A count of 4 checks no radio button.
            val count = safeUnbox(counter?.value)
            // safeUnbox has already turned a null count into 0, so a missing value behaves like
            // count 0: tags shown, options hidden, plus hidden and no radio checked.
            isThree = count == 3
            val isZero = count == 0
            val isPositive = count > 0
            isTwo = count == 2
            isOne = count == 1
            val notThree = count != 3
            val moreThanOne = count > 1
            if ((flags and 7L) != 0L) {
                // For count 3 the five tests add 256, 8, 4096, 32 and 1024 to the local flags. No
                // later check reads any of these bits.
                flags = flags or (if (isThree) 256L else 128L)
            }
            if ((flags and 7L) != 0L) {
                flags = flags or (if (isZero) 16L else 8L)
            }
            if ((flags and 7L) != 0L) {
                flags = flags or (if (isPositive) 4096L else 2048L)
            }
            if ((flags and 7L) != 0L) {
                flags = flags or (if (notThree) 64L else 32L)
            }
            if ((flags and 7L) != 0L) {
                flags = flags or (if (moreThanOne) 1024L else 512L)
            }
            // Count 3 shows the action button and hides clear; count 0 shows tags instead of
            // options.
            actionVisibility = if (isThree) View.VISIBLE else View.GONE
            tagsVisibility = if (isZero) View.VISIBLE else View.GONE
            optionsVisibility = if (isPositive) View.VISIBLE else View.GONE
            clearVisibility = if (notThree) View.VISIBLE else View.GONE
            // Plus shows only from count 2 up and options from 1 up. A negative count hides
            // action, tags, options and plus but keeps clear visible.
            plusVisibility = if (moreThanOne) View.VISIBLE else View.GONE
        }
        if ((flags and 7L) != 0L) {
            actionButton.visibility = actionVisibility
            plusButton.visibility = plusVisibility
            // Each radio is given its own boolean. A count can equal only one of 1, 2 and 3, so at
            // most one radio is passed true.
            CheckedBindings.setChecked(radioOne, isOne)
            CheckedBindings.setChecked(radioTwo, isTwo)
            CheckedBindings.setChecked(radioThree, isThree)
            clearButton.visibility = clearVisibility
            tagsLayout.visibility = tagsVisibility
            optionsLayout.visibility = optionsVisibility
        }
        // Bit 4 comes from the constructor, so the listeners are attached on the first pass.
        if ((flags and 4L) != 0L) {
            minusButton.setOnClickListener(minusClickListener)
            plusButton.setOnClickListener(plusClickListener)
            clearButton.setOnClickListener(clearClickListener)
        }
    }

    /**
     * Stays true from construction until the first executeBindings clears the flags.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) { return mDirtyFlags != 0L }
    }

    /**
     * Only local id 0 (the counter) with field id 0 marks bit 1; everything else reports no
     * change.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        if (localFieldId != 0) {
            return false
        } else {
            if (fieldId == 0) {
                synchronized(this) { mDirtyFlags = mDirtyFlags or 1 }
                return true
            } else {
                return false
            }
        }
    }

    companion object {
        // Views without bindings of their own, mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            // Slots 10 to 13 lie beyond the 0 to 9 read in the constructor and below the 14 passed
            // to mapBindings.
            sViewsWithIds.put(R.id.clear_button, 10)
            sViewsWithIds.put(R.id.option_layout_1, 11)
            sViewsWithIds.put(R.id.option_layout_2, 12)
            sViewsWithIds.put(R.id.option_layout_3, 13)
        }
    }
}
