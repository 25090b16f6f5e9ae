/*
 * Binds a terms screen. Two text LiveData values from the view model are turned from HTML into
 * messageText and titleText, and two boolean LiveData values enable the confirm and cancel
 * buttons. The constructor takes views from the mapBindings array, sets bit 32 and requests a
 * rebind. onFieldChange turns a change in a registered LiveData into one of bits 1 to 8, and
 * executeBindings snapshots those bits so that only the affected views are rewritten. Clicks come
 * back through onItemClick with the ids given to each ClickItemListener, and mDirtyFlags is shared
 * state guarded by synchronized(this).
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.dialog.DialogBuilderHolder
import app.dialog.ScrollListener
import app.action.AppUtils
import app.util2.AppHelper
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.controls.ScrollView

/**
 * Dirty bits 1, 2, 4 and 8 follow the LiveData registered under local ids 0 to 3, and bit 32 marks
 * the first pass. Bits 64 to 512 are set only inside executeBindings, to pick empty or formatted
 * text.
 */
class FragmentTermsBindingImpl : FragmentTermsBinding, ScrollListener, ClickHandler {
    /**
     * -1 sets every bit until the constructor body replaces it with 32, just before the first
     * rebind is requested.
     */
    var mDirtyFlags: Long = -1

    val cancelButton: Button
    val cancelClickListener: ClickItemListener
    val confirmButton: Button
    val confirmClickListener: ClickItemListener
    val messageText: TextView
    /**
     * Both holders take this binding as their third argument and differ only in the first number,
     * 1 here and 3 for the top one. executeBindings attaches the top one to leftScrollView and
     * this one to rightScrollView.
     */
    val scrollToLastListenerBottom: DialogBuilderHolder
    val scrollToLastListenerTop: DialogBuilderHolder
    val titleText: TextView

    /**
     * mapBindings walks the view tree into 9 slots, and sViewsWithIds places the two intro buttons
     * at 7 and 8. The private constructor reads slots 0 to 6.
     */
    constructor(view: View) : this(view, mapBindings(null, view, 9, null, sViewsWithIds))

    /**
     * Slots 7 and 8 hold the intro buttons from sViewsWithIds and are not kept as fields.
     */
    private constructor(view: View, os: Array<Any?>) : super(view, os[4] as ScrollView, os[1] as ScrollView) {
        (os[0] as FrameLayout).tag = null
        // super has already taken slot 4 as leftScrollView and slot 1 as rightScrollView. Slot 0
        // is the root FrameLayout, whose tag is cleared but which is not kept as a field.
        messageText = os[2] as TextView
        messageText.tag = null
        confirmButton = os[3] as Button
        confirmButton.tag = null
        titleText = os[5] as TextView
        titleText.tag = null
        cancelButton = os[6] as Button
        cancelButton.tag = null
        leftScrollView.tag = null
        rightScrollView.tag = null
        // Stores this binding on the root view so that it can be looked up from that view later.
        setRootTag(view)
        scrollToLastListenerTop = DialogBuilderHolder(3, 0, this)
        scrollToLastListenerBottom = DialogBuilderHolder(1, 0, this)
        cancelClickListener = ClickItemListener(this, 4)
        confirmClickListener = ClickItemListener(this, 2)
        // Every update mask includes 32, so the first pass evaluates all expressions and attaches
        // the listeners.
        synchronized(this) { mDirtyFlags = 32 }
        requestRebind()
    }

    /**
     * Only field id 0 marks the terms bit; any other id reports no change.
     */
    fun markFlagA(i: Int): Boolean {
        if (i != 0) {
            return false
        } else {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 1 }
            return true
        }
    }

    /**
     * Bit 2 falls in mask 50, so the next pass re-reads safetyTimeError and re-sets whether
     * cancelButton is enabled.
     */
    fun markFlagB(i: Int): Boolean {
        if (i != 0) {
            return false
        } else {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 2 }
            return true
        }
    }

    /**
     * Bit 4 falls in mask 52, so the next pass re-reads privacy and rewrites titleText.
     */
    fun markFlagC(i: Int): Boolean {
        if (i != 0) {
            return false
        } else {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 4 }
            return true
        }
    }

    /**
     * Id 2 comes from confirmClickListener and id 4 from cancelClickListener. Nothing happens
     * without a view model.
     */
    override fun onItemClick(i: Int) {
        if (i != 2) {
            if (i == 4) {
                val terms = viewModel
                if (terms != null) {
                    // The preference is written before navigateBack is called, so it is already
                    // stored even if navigation throws.
                    AppHelper.saveBooleanPref(MyApplication.appContext as MyApplication, "app_initialized", true)
                    AppUtils.navigateBack(terms)
                }
            }
        } else {
            val terms = viewModel
            if (terms != null) {
                // The confirm path passes both intro button ids from sViewsWithIds together with
                // the view model, and it writes no preference.
                AppUtils.slideInOut(R.id.intro_cancel_button, R.id.intro_confirm_button, terms)
            }
        }
    }

    override fun executeBindings() {
        var flags: Long
        // Snapshot and clear under the lock, so a change marked while binding runs stays set for
        // the next pass.
        synchronized(this) {
            flags = mDirtyFlags
            mDirtyFlags = 0L
        }
        val model = viewModel
        var termsText: String? = null
        var termsEmpty = false
        var cancelEnabled = false
        var privacyText: String? = null
        var privacyEmpty = false
        var confirmEnabled = false
        // 63 covers bits 1 to 32. Example: a change to terms alone gives flags 1. That passes mask
        // 49 but not 50, 52 or 56, so only messageText is rewritten.
        if ((63L and flags) != 0L) {
            // 49 = 1 + 16 + 32: the terms are re-read when their LiveData changed, on bit 16, or
            // on the first pass.
            if ((flags and 49L) != 0L) {
                // With no view model every LiveData here is null, so the text stays null.
                val termsData = model?.terms
                // Registration id 0 routes later changes to onFieldChange case 0, which sets bit
                // 1.
                updateLiveDataRegistration(0, termsData)
                termsText = termsData?.value
                // Reference comparison with the empty literal, as in the layout expression
                termsEmpty = termsText === ""
                if ((flags and 49L) != 0L) {
                    // 512 means empty and 256 means format; a null text is not empty and still
                    // reaches TextFormatter.format.
                    if (termsEmpty) {
                        flags = flags or 512L
                    } else {
                        flags = flags or 256L
                    }
                }
            }
            // 50 = 2 + 16 + 32. safeUnbox turns a null value into false, so cancel is disabled
            // whenever there is no view model or no value.
            if ((flags and 50L) != 0L) {
                val errorData = model?.safetyTimeError
                updateLiveDataRegistration(1, errorData)
                cancelEnabled = safeUnbox(errorData?.value)
            }
            // 52 = 4 + 16 + 32. Bits 128 and 64 below play the same empty-or-format role for
            // privacy that 512 and 256 play for terms.
            if ((flags and 52L) != 0L) {
                val privacyData = model?.privacy
                updateLiveDataRegistration(2, privacyData)
                privacyText = privacyData?.value
                privacyEmpty = privacyText === ""
                if ((flags and 52L) != 0L) {
                    if (privacyEmpty) {
                        flags = flags or 128L
                    } else {
                        flags = flags or 64L
                    }
                }
            }
            // 56 = 8 + 16 + 32. This mask drives confirmButton's enabled state, and a null value
            // unboxes to false.
            if ((flags and 56L) != 0L) {
                val inputData = model?.safetyTimeInput
                updateLiveDataRegistration(3, inputData)
                confirmEnabled = safeUnbox(inputData?.value)
            }
        }
        // Formatting runs only for non-empty text; empty text is set as "" without formatting.
        var termsSequence: CharSequence? = if ((flags and 256L) != 0L) HtmlCompat.fromHtml(termsText.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY) else null
        // A null privacy text is not identical to the empty literal, so bit 64 is set and
        // orEmpty() hands fromHtml an empty string.
        var privacySequence: CharSequence? = if ((flags and 64L) != 0L) HtmlCompat.fromHtml(privacyText.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY) else null
        // Kept in a local because the same mask gates both the choice of text here and the setText
        // call on titleText at the end.
        val privacyFlags = flags and 52L
        if (privacyFlags != 0L) {
            if (privacyEmpty) privacySequence = ""
        } else {
            // This null is never applied, since setText below runs only under the same mask.
            privacySequence = null
        }
        val termsFlags = flags and 49L
        if (termsFlags != 0L) {
            if (termsEmpty) termsSequence = ""
        } else {
            termsSequence = null
        }
        // setText receives either the HtmlCompat result or the literal "" when the text was the
        // identical empty literal.
        if (termsFlags != 0L) BindingAdapters.setText(messageText, termsSequence)
        if ((flags and 56L) != 0L) {
            confirmButton.isEnabled = confirmEnabled
        }
        // onFieldChange only ever sets bits 1 to 8, so bit 32 comes from the constructor and the
        // listeners are attached once, on the first pass.
        if ((flags and 32L) != 0L) {
            confirmButton.setOnClickListener(confirmClickListener)
            cancelButton.setOnClickListener(cancelClickListener)
            leftScrollView.setOnScrollToLastListener(scrollToLastListenerTop)
            rightScrollView.setOnScrollToLastListener(scrollToLastListenerBottom)
        }
        if (privacyFlags != 0L) BindingAdapters.setText(titleText, privacySequence)
        if ((flags and 50L) != 0L) {
            cancelButton.isEnabled = cancelEnabled
        }
    }

    /**
     * True while any bit is set, including the constructor's 32 before the first pass has run.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) { return mDirtyFlags != 0L }
    }

    /**
     * Local ids are those given to updateLiveDataRegistration: 0 terms, 1 safetyTimeError, 2
     * privacy, 3 safetyTimeInput. Each id maps to exactly one bit. A fieldId other than 0, or an
     * unknown local id, reports no change.
     */
    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return markFlagA(fieldId)
            1 -> return markFlagB(fieldId)
            2 -> return markFlagC(fieldId)
            3 -> {
                if (fieldId == 0) {
                    synchronized(this) { mDirtyFlags = mDirtyFlags or 8 }
                    return true
                } else {
                    return false
                }
            }
            else -> return false
        }
    }

    companion object {
        // Views without bindings of their own, mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            // Indexes 7 and 8 lie past the slots 0 to 6 read in the constructor and below the 9
            // passed to mapBindings.
            sViewsWithIds.put(R.id.intro_cancel_button, 7)
            sViewsWithIds.put(R.id.intro_confirm_button, 8)
        }
    }
}
