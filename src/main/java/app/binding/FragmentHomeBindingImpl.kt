/*
 * Binds the home screen's views to ten LiveData values of a HomeViewModel and sends the screen's
 * clicks back into that view model. Each observed value owns one dirty bit, which onFieldChange
 * ORs into mDirtyFlags under this object's lock. The next executeBindings pass takes and clears
 * the flags, reads only the values its bits call for, and updates only the views whose mask
 * matches. The public constructor maps the views, and the initializer then sets the first-pass bit
 * and requests a rebind. onItemClick and onRefresh read viewModel when called, so they do nothing
 * until it is set.
 */
package app.binding

import androidx.appcompat.content.res.AppCompatResources

import androidx.databinding.adapters.ViewBindingAdapter

import app.binding.adapter.SwipeRefreshBindings

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import app.callbacks.CallbackListener
import app.dialog.BindingCallbacks
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.notify.HomeViewModel
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDateTime
import app.util2.AppHelper
import app.util2.MessageBus
import jp.taltevia.peacesigns.models.UrgentReceiveModel
import jp.taltevia.peacesigns.R

/**
 * The 10 passed to the base is the number of observed value slots, the localFieldIds 0-9 that
 * updateLiveDataRegistration and onFieldChange use. The bindings array comes from mapBindings in
 * the public constructor.
 */
class FragmentHomeBindingImpl private constructor(root: View, bindings: Array<Any?>) :
    FragmentHomeBinding(null, root, 10), ClickHandler, BindingCallbacks {

    /**
     * The 32 slots hold the 27 bound views at indices 0-26 and the five ids from sViewsWithIds at
     * 27-31.
     */
    constructor(root: View) : this(root, mapBindings(null, root, 32, null, sViewsWithIds))

    /**
     * Starts with every bit set until the initializer replaces it with 0x800.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * These views stay fixed for the life of the binding; executeBindings changes only their
     * visibility, text, drawables, padding, layout params and listeners.
     */
    @JvmField val swipeRefresh: SwipeRefreshLayout
    @JvmField val colorFrame: FrameLayout
    @JvmField val titleText: TextView
    @JvmField val nextFrame: FrameLayout
    @JvmField val statusLayout: LinearLayout
    @JvmField val retryButton: Button
    @JvmField val iconFrame: FrameLayout
    @JvmField val iconImage: ImageView
    @JvmField val detailFrame: FrameLayout
    @JvmField val questionText: TextView
    @JvmField val estimateText: TextView
    @JvmField val submitFrame: FrameLayout
    @JvmField val questionLayout: LinearLayout
    @JvmField val questionNameText: TextView
    @JvmField val reqTimeText: TextView
    @JvmField val cancelText: TextView
    @JvmField val chartImage: ImageView
    @JvmField val helpText: TextView
    @JvmField val topImage: ImageView
    @JvmField val bottomImage: ImageView
    @JvmField val answerLayout: LinearLayout
    @JvmField val answerLabel: TextView
    @JvmField val answerTypeIcon: ImageView
    @JvmField val answerTypeButton: ImageButton
    @JvmField val bottomLayout: LinearLayout
    @JvmField val answerNameText: TextView
    @JvmField val answerButton: Button
    /**
     * Each ClickItemListener carries this binding and a source id, and onItemClick switches on
     * that id. So the number passed in the initializer, not the field's name, decides what a click
     * does.
     */
    @JvmField val mCallback22: ClickItemListener
    @JvmField val mCallback20: ClickItemListener
    @JvmField val mCallback18: ClickItemListener
    @JvmField val mCallback16: CallbackListener
    @JvmField val mCallback23: ClickItemListener
    @JvmField val mCallback21: ClickItemListener
    @JvmField val mCallback24: ClickItemListener
    @JvmField val mCallback17: ClickItemListener
    @JvmField val mCallback25: ClickItemListener

    /**
     * Runs once per instance. Every bound view has its tag cleared after lookup, and setRootTag
     * then records this binding on the root view so the binding can be found from that view.
     */
    init {
        // Slots follow the layout's binding indices, not declaration order: titleText comes from
        // slot 10 and questionLayout from slot 2. A view of the wrong type in any slot makes its
        // cast throw during construction.
        this.swipeRefresh = bindings[0] as SwipeRefreshLayout
        this.swipeRefresh.setTag(null)
        this.colorFrame = bindings[1] as FrameLayout
        this.colorFrame.setTag(null)
        this.titleText = bindings[10] as TextView
        this.titleText.setTag(null)
        this.nextFrame = bindings[11] as FrameLayout
        this.nextFrame.setTag(null)
        this.statusLayout = bindings[12] as LinearLayout
        this.statusLayout.setTag(null)
        this.retryButton = bindings[13] as Button
        this.retryButton.setTag(null)
        this.iconFrame = bindings[14] as FrameLayout
        this.iconFrame.setTag(null)
        this.iconImage = bindings[15] as ImageView
        this.iconImage.setTag(null)
        this.detailFrame = bindings[16] as FrameLayout
        this.detailFrame.setTag(null)
        this.questionText = bindings[17] as TextView
        this.questionText.setTag(null)
        this.estimateText = bindings[18] as TextView
        this.estimateText.setTag(null)
        this.submitFrame = bindings[19] as FrameLayout
        this.submitFrame.setTag(null)
        this.questionLayout = bindings[2] as LinearLayout
        this.questionLayout.setTag(null)
        this.questionNameText = bindings[20] as TextView
        this.questionNameText.setTag(null)
        this.reqTimeText = bindings[21] as TextView
        this.reqTimeText.setTag(null)
        this.cancelText = bindings[22] as TextView
        this.cancelText.setTag(null)
        this.chartImage = bindings[23] as ImageView
        this.chartImage.setTag(null)
        this.helpText = bindings[24] as TextView
        this.helpText.setTag(null)
        this.topImage = bindings[25] as ImageView
        this.topImage.setTag(null)
        this.bottomImage = bindings[26] as ImageView
        this.bottomImage.setTag(null)
        this.answerLayout = bindings[3] as LinearLayout
        this.answerLayout.setTag(null)
        this.answerLabel = bindings[4] as TextView
        this.answerLabel.setTag(null)
        this.answerTypeIcon = bindings[5] as ImageView
        this.answerTypeIcon.setTag(null)
        this.answerTypeButton = bindings[6] as ImageButton
        this.answerTypeButton.setTag(null)
        this.bottomLayout = bindings[7] as LinearLayout
        this.bottomLayout.setTag(null)
        this.answerNameText = bindings[8] as TextView
        this.answerNameText.setTag(null)
        this.answerButton = bindings[9] as Button
        this.answerButton.setTag(null)
        setRootTag(root)
        // listeners
        mCallback22 = ClickItemListener(this, 3)
        mCallback20 = ClickItemListener(this, 4)
        mCallback18 = ClickItemListener(this, 2)
        // CallbackListener takes the id first and this binding second, the reverse of
        // ClickItemListener; this one is given to swipeRefresh as its refresh listener, not to a
        // click listener.
        mCallback16 = CallbackListener(6, this)
        mCallback23 = ClickItemListener(this, 7)
        mCallback21 = ClickItemListener(this, 5)
        mCallback24 = ClickItemListener(this, 8)
        mCallback17 = ClickItemListener(this, 6)
        mCallback25 = ClickItemListener(this, 9)
        // Only bit 0x800 is set, and every mask in executeBindings() contains it, so the first pass computes
        // every value and attaches the listeners.
        synchronized(this) {
            mDirtyFlags = 2048L
        }
        // requestRebind schedules a pass rather than running executeBindings at once, so the first
        // pass reads whatever viewModel holds when it actually runs.
        requestRebind()
    }

    // A field id of 0 means the whole observed value changed.
    fun onChangeViewModelBackgroundColor(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // The bit is ORed in, so changes made before the next pass merge. With 0x10
                // already pending, a backgroundColor change leaves 0x11 and one pass handles both.
                mDirtyFlags = mDirtyFlags or 1L
                return true
            }
        }
        return false
    }

    /**
     * chartVisible's bit 0x2 is in only one mask, 0xc02, so its change updates chartImage's
     * visibility and nothing else.
     */
    fun onChangeViewModelChartVisible(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 2L
                return true
            }
        }
        return false
    }

    /**
     * urgentReceive's bit 0x40 feeds mask 0xc40 for the answer area and mask 0xc60 for
     * answerTypeButton's visibility.
     */
    fun onChangeViewModelUrgentReceive(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x40L
                return true
            }
        }
        return false
    }

    /**
     * isBusy's bit 0x80 feeds only mask 0xc80, the refreshing state of swipeRefresh.
     */
    fun onChangeViewModelIsBusy(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x80L
                return true
            }
        }
        return false
    }

    /**
     * answerTypeHidden's bit 0x20 feeds only mask 0xc60, answerTypeButton's visibility, which also
     * depends on urgentReceive.
     */
    fun onChangeViewModelAnswerTypeHidden(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x20L
                return true
            }
        }
        return false
    }

    /**
     * isSpecialLogin's bit 0x4 shares mask 0xc05 with backgroundColor, since both decide
     * colorFrame's background.
     */
    fun onChangeViewModelIsSpecialLogin(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 4L
                return true
            }
        }
        return false
    }

    /**
     * selectedIndex's bit 0x10 feeds mask 0xc10 for the step views and mask 0xe10 for submitFrame.
     */
    fun onChangeViewModelSelectedIndex(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x10L
                return true
            }
        }
        return false
    }

    /**
     * applyTime's bit 0x100 feeds mask 0xd00, the text of titleText.
     */
    fun onChangeViewModelApplyTime(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x100L
                return true
            }
        }
        return false
    }

    /**
     * notifyConfirm's bit 0x8 feeds mask 0xc08: the visibility of iconImage and detailFrame, plus
     * the texts of questionText and estimateText.
     */
    fun onChangeViewModelNotifyConfirm(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 8L
                return true
            }
        }
        return false
    }

    /**
     * Every branch copies viewModel into a local before its null check, so the check and the calls
     * after it use the same instance even if the field is reassigned.
     */
    override fun onItemClick(sourceId: Int) {
        // These three are assigned only in cases 6 and 7, the only paths that leave the when and
        // reach the shared tail.
        val vm: HomeViewModel
        val notifyID: Long
        val bundle: Bundle
        // Source ids match the ClickItemListener ids given in the initializer: 2 answerTypeButton,
        // 3 answerButton, 4 nextFrame, 5 retryButton, 6 detailFrame, 7 submitFrame, 8 cancelText,
        // 9 helpText. Unknown ids and a null viewModel do nothing.
        when (sourceId) {
            2 -> {
                val current = viewModel
                if (current != null) {
                    val api = PeaceSignsApi.instance
                    val busy: Any? = current.isBusy.value
                    // The send starts only when isBusy does not hold true, with null counting as
                    // not busy, and urgentReceive holds a model.
                    if (busy != true && current.urgentReceive.value != null) {
                        // isBusy is set before the coroutine starts, so a second tap while it
                        // still holds true fails the check above. Once observed, the same value
                        // also turns on swipeRefresh's refreshing state through bit 0x80.
                        current.isBusy.value = true
                        // The send runs in viewModelScope on the main dispatcher, so it is tied to
                        // the view model's lifetime rather than to this binding.
                        current.viewModelScope.launch(kotlinx.coroutines.Dispatchers.Main) { app.notify.sendUrgentConfirm(current, api) }
                        return
                    }
                }
                return
            }
            3 -> {
                val current = viewModel
                if (current != null) {
                    // Cases 3 and 8 post a request to MessageBus under the key NavigateTo3 instead
                    // of navigating directly; only the destination id differs between them.
                    AppHelper.postToBus(MessageBus.instance, current, "NavigateTo3", R.id.nav_notify_answer, null, null)
                }
                return
            }
            4 -> {
                val current = viewModel
                if (current != null) {
                    // The refresher is stopped even when no navigation follows.
                    current.refresher.stop()
                    val urgentReceive = current.urgentReceive
                    if (urgentReceive.value != null) {
                        // An item whose answerCD is already set does not navigate.
                        if ((urgentReceive.value as UrgentReceiveModel?)!!.answerCD != null) {
                            return
                        }
                        // Example: an urgentReceive model with notifyID 42 and a null answerCD
                        // navigates to action_home_answer with NotifyID 42 in the bundle.
                        val args = Bundle()
                        args.putLong("NotifyID", (urgentReceive.value as UrgentReceiveModel?)!!.notifyID)
                        AppUtils.navigateToWithBundle(current, R.id.action_home_answer, args)
                        return
                    }
                }
                return
            }
            5 -> {
                val current = viewModel
                if (current != null) {
                    // navigateTo takes the destination first and the view model second, the
                    // reverse of the order used by navigateToWithBundle.
                    AppUtils.navigateTo(R.id.action_home_retry, current)
                }
                return
            }
            // Cases 6 and 7 fall through to the shared tail. There the notifyID from notifyConfirm
            // or pendingConfirm goes into the bundle and both navigate to the same destination.
            // Each case returns early if its source or model is null, before the refresher is
            // stopped.
            6 -> {
                vm = viewModel ?: return
                // notifyConfirm is nullable on the view model, so both the holder and its value
                // are checked before anything is stopped or built.
                val notifyConfirm = vm.notifyConfirm ?: return
                val model = notifyConfirm.value as UrgentReceiveModel? ?: return
                notifyID = model.notifyID
                vm.refresher.stop()
                bundle = Bundle()
            }
            7 -> {
                vm = viewModel ?: return
                val pendingConfirm = vm.pendingConfirm ?: return
                val model = pendingConfirm.value as UrgentReceiveModel? ?: return
                notifyID = model.notifyID
                vm.refresher.stop()
                bundle = Bundle()
            }
            8 -> {
                val current = viewModel
                if (current != null) {
                    AppHelper.postToBus(MessageBus.instance, current, "NavigateTo3", R.id.nav_messages, null, null)
                }
                return
            }
            9 -> {
                val current = viewModel
                if (current != null) {
                    // The tutorial is opened with a null bundle, so no NotifyID is passed.
                    AppUtils.navigateToWithBundle(current, R.id.action_home_to_tutorial, null)
                }
                return
            }
            else -> return
        }
        // Reached only from cases 6 and 7; every other case returns inside the when.
        bundle.putLong("NotifyID", notifyID)
        // Example: tapping submitFrame while pendingConfirm holds notifyID 7 stops the refresher
        // and navigates to action_home_to_approve with NotifyID 7.
        AppUtils.navigateToWithBundle(vm, R.id.action_home_to_approve, bundle)
    }

    // Listener Stub Implementations
    override fun onRefresh() {
        // With no viewModel this does nothing. swipeRefresh's spinner follows isBusy through
        // setRefreshing in executeBindings, not this call.
        val current = viewModel
        current?.refreshUrgent()
    }

    /**
     * Flags are copied and cleared under the lock. A change reported while this pass runs then
     * sets fresh bits for the next pass instead of being wiped at the end.
     */
    override fun executeBindings() {
        var dirtyFlags: Long = 0L
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        // viewModel is read once, so every value in this pass comes from the same instance. When
        // it is null, every holder is null, each registration call gets null and every boolean
        // unboxes to false.
        val vm = viewModel
        var iconWeight = 0.0f
        // These locals are filled in the 0xfff block or given defaults in its else branches; each
        // reaches a view only under the same mask that computed it.
        var isFirstStep: Boolean
        var isThirdStep: Boolean
        var chartVisibility: Int
        var answerTypeShown: Boolean
        var answerNameMissing: Boolean
        var titleVisibility: Int
        var iconDrawable: Drawable?
        var pendingTimeText: String?
        var answerMissing: Boolean
        var nextVisibility: Int
        var answerTimeText: String?
        var confirmTimeText: String?
        var statusVisibility: Int
        var answerTypeButtonDrawable: Drawable?
        var pendingQuestionName: String?
        var notLastStep: Boolean
        var busy: Boolean
        var answerType: Short?
        var iconPadding: Float
        var answerTypeValue: Short
        var pendingModel: UrgentReceiveModel?
        var applyTime: LocalDateTime?
        var confirmQuestionName: String?
        var confirmVisibility: Int
        var noConfirmVisibility: Int
        var answerLayoutVisibility: Int
        var answerName: String?
        var urgentReceiveData: androidx.lifecycle.MutableLiveData<*>?
        var urgentReceiveModel: UrgentReceiveModel?
        var pendingConfirmData: androidx.lifecycle.MutableLiveData<*>?
        var isSpecialLogin: Boolean
        var applyTimeMissing: Boolean
        // Bits 0-9 each mark one observed value, matching the localFieldId mapping in onFieldChange(), and
        // 0x800 marks the first pass. Every mask below also includes 0xc00, so the first pass
        // computes and applies everything. Bits above 11 are branch bits added during this pass.
        // They record which side of a condition was taken, so later steps compute only the values
        // that side needs.
        if ((0xfffL and dirtyFlags) != 0L) {
            // Example: a pass where only chartVisible changed has dirtyFlags 0x2, and 0x2 and
            // 0xc02 gives 0x2, so this branch runs. Masks such as 0xc08 give 0 and their values
            // keep their defaults.
            val chartFlags = dirtyFlags and 0xc02L
            if (chartFlags != 0L) {
                val chartVisibleData = vm?.chartVisible
                // Registering slot 1 on this LiveData makes its later changes come back through
                // onFieldChange with localFieldId 1; registering a different holder replaces the
                // old observation.
                updateLiveDataRegistration(1, chartVisibleData)
                // safeUnbox turns a null value into false, so an unset chartVisible hides the
                // chart.
                val chartVisible = safeUnbox(chartVisibleData?.value as Boolean?)
                if (chartFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (chartVisible) 35184372088832L else 17592186044416L)
                }
                chartVisibility = if (!chartVisible) View.GONE else View.VISIBLE
            } else {
                // This 0 equals View.VISIBLE but is never applied, because the block that sets
                // chartImage's visibility runs under the same mask. The same holds for the other
                // zero defaults in this method.
                chartVisibility = 0
            }
            // Either bit 0x1 or bit 0x4 refreshes colorFrame, but only isSpecialLogin is read
            // here. The branch bit it sets decides below whether backgroundColor is read at all.
            val colorFlags = dirtyFlags and 0xc05L
            if (colorFlags != 0L) {
                val isSpecialLoginData = vm?.isSpecialLogin
                updateLiveDataRegistration(2, isSpecialLoginData)
                isSpecialLogin = safeUnbox(isSpecialLoginData?.value as Boolean?)
                if (colorFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (isSpecialLogin) 0x20000L else 0x10000L)
                }
            } else {
                isSpecialLogin = false
            }
            val confirmFlags = dirtyFlags and 0xc08L
            if (confirmFlags != 0L) {
                val notifyConfirmData = vm?.notifyConfirm
                updateLiveDataRegistration(3, notifyConfirmData)
                // A null holder and a holder with no value both count as no confirm, which shows
                // iconImage and hides detailFrame.
                val confirmModel = notifyConfirmData?.value as UrgentReceiveModel?
                val hasConfirm = confirmModel != null
                val noConfirm = confirmModel == null
                if (confirmFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (hasConfirm) 8192L else 4096L)
                }
                if ((dirtyFlags and 0xc08L) != 0L) {
                    dirtyFlags = dirtyFlags or (if (noConfirm) 536870912L else 268435456L)
                }
                val confirmTime: LocalDateTime?
                if (confirmModel != null) {
                    confirmQuestionName = confirmModel.questionName
                    confirmTime = confirmModel.estimateTime
                } else {
                    confirmQuestionName = null
                    confirmTime = null
                }
                confirmVisibility = if (hasConfirm) View.VISIBLE else View.GONE
                noConfirmVisibility = if (noConfirm) View.VISIBLE else View.GONE
                // The pattern string is always passed. The time is null when notifyConfirm holds
                // no model.
                confirmTimeText = AppHelper.formatDateWithPattern(
                    estimateText.resources.getString(R.string.format_estimate_time), confirmTime
                )
            } else {
                confirmTimeText = null
                confirmQuestionName = null
                confirmVisibility = 0
                noConfirmVisibility = 0
            }
            // Mask 0xe10 also admits pendingConfirm's bit 0x200, because submitFrame needs
            // selectedIndex too. The step visibilities inside still recompute only under 0xc10.
            if ((dirtyFlags and 0xe10L) != 0L) {
                val selectedIndexData = vm?.selectedIndex
                updateLiveDataRegistration(4, selectedIndexData)
                // A null selectedIndex unboxes to 0, so an unset index shows step 0: titleText,
                // and through the combined flag below, questionLayout and topImage.
                val selectedIndex = safeUnbox(selectedIndexData?.value as Int?)
                val stepFlags = dirtyFlags and 0xc10L
                if (stepFlags != 0L) {
                    // selectedIndex picks one of four steps. Step 0 shows titleText, 1 shows
                    // nextFrame and bottomImage, 2 shows statusLayout, and 3 shows answerLayout.
                    // Any other value hides all four.
                    val isLastStep = selectedIndex == 3
                    isFirstStep = selectedIndex == 0
                    isThirdStep = selectedIndex == 2
                    val isSecondStep = selectedIndex == 1
                    if (stepFlags != 0L) {
                        dirtyFlags = dirtyFlags or (if (isLastStep) 34359738368L else 17179869184L)
                    }
                    if ((dirtyFlags and 0xc10L) != 0L) {
                        dirtyFlags = dirtyFlags or (if (isFirstStep) 35651584L else 17825792L)
                    }
                    if ((dirtyFlags and 0xc10L) != 0L) {
                        dirtyFlags = dirtyFlags or (if (isThirdStep) 576460752303423488L else 288230376151711744L)
                    }
                    if ((dirtyFlags and 0xc10L) != 0L) {
                        dirtyFlags = dirtyFlags or (if (isSecondStep) 2199023255552L else 1099511627776L)
                    }
                    // Example: selectedIndex 2 gives statusLayout VISIBLE and sets answerLayout,
                    // titleText and nextFrame to GONE.
                    answerLayoutVisibility = if (isLastStep) View.VISIBLE else View.GONE
                    titleVisibility = if (isFirstStep) View.VISIBLE else View.GONE
                    statusVisibility = if (isThirdStep) View.VISIBLE else View.GONE
                    nextVisibility = if (isSecondStep) View.VISIBLE else View.GONE
                } else {
                    answerLayoutVisibility = 0
                    titleVisibility = 0
                    isFirstStep = false
                    isThirdStep = false
                    nextVisibility = 0
                    statusVisibility = 0
                }
                // notLastStep is also needed when only pendingConfirm changes (mask 0xe10 includes
                // 0x200), because it gates the submit frame.
                notLastStep = selectedIndex != 3
                if ((dirtyFlags and 0xc10L) != 0L) {
                    dirtyFlags = dirtyFlags or (if (notLastStep) 45035996274229248L else 22517998137114624L)
                }
                if ((dirtyFlags and 0xe10L) != 0L) {
                    dirtyFlags = dirtyFlags or (if (notLastStep) 0x8000000L else 0x4000000L)
                }
                if ((dirtyFlags and 0xc10L) != 0L) {
                    // Away from step 3 the icon uses one dimension and drawable pair with weight
                    // 11. On step 3 it uses the other pair with weight 6.
                    iconPadding = iconImage.resources.getDimension(if (notLastStep) R.dimen.status_icon_padding else R.dimen.status_icon_padding_last)
                    iconDrawable = AppCompatResources.getDrawable(iconImage.context, if (notLastStep) R.drawable.ic_urgent_status else R.drawable.ic_urgent_status_last)
                    iconWeight = if (notLastStep) 11.0f else 6.0f
                } else {
                    iconPadding = 0.0f
                    iconDrawable = null
                }
            } else {
                // With no selectedIndex or pendingConfirm change, notLastStep falls back to false,
                // which also leaves hasPending false. submitFrame is not touched then, since its
                // visibility is applied only under 0xe10.
                iconPadding = 0.0f
                iconDrawable = null
                notLastStep = false
                answerLayoutVisibility = 0
                titleVisibility = 0
                isFirstStep = false
                isThirdStep = false
                nextVisibility = 0
                statusVisibility = 0
            }
            // answerTypeHidden and urgentReceive share mask 0xc60 because the button's visibility
            // needs both, but only answerTypeHidden is read here.
            val answerTypeFlags = dirtyFlags and 0xc60L
            if (answerTypeFlags != 0L) {
                val answerTypeHiddenData = vm?.answerTypeHidden
                updateLiveDataRegistration(5, answerTypeHiddenData)
                // safeUnbox turns a null answerTypeHidden into false, so an unset value counts as
                // shown.
                answerTypeShown = !safeUnbox(answerTypeHiddenData?.value as Boolean?)
                if (answerTypeFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (answerTypeShown) 0x8000000000L else 0x4000000000L)
                }
            } else {
                answerTypeShown = false
            }
            // All answer-area values come from one urgentReceive model. A null model leaves
            // answerCD, answerName, answerType and the time null, which below selects the none
            // drawables and the no_answer text.
            val answerFlags = dirtyFlags and 0xc40L
            if (answerFlags != 0L) {
                urgentReceiveData = vm?.urgentReceive
                updateLiveDataRegistration(6, urgentReceiveData)
                urgentReceiveModel = urgentReceiveData?.value as UrgentReceiveModel?
                val answerCD: String?
                val answerTime: LocalDateTime?
                if (urgentReceiveModel != null) {
                    answerTime = urgentReceiveModel.estimateTime
                    answerType = urgentReceiveModel.answerType
                    answerCD = urgentReceiveModel.answerCD
                    answerName = urgentReceiveModel.answerName
                } else {
                    answerTime = null
                    answerType = null
                    answerCD = null
                    answerName = null
                }
                answerTimeText = AppHelper.formatDateWithPattern(
                    answerLabel.resources.getString(R.string.format_answer_time), answerTime
                )
                // A null answerType is treated as 0, so an item with no type counts as the
                // question type when picking answerTypeButton's drawable.
                answerTypeValue = answerType ?: 0.toShort()
                // The two checks are separate, so an item can have an answerCD but no answerName.
                // It then shows the type-based drawables together with the no_answer text.
                answerMissing = answerCD == null
                answerNameMissing = answerName == null
                if (answerFlags != 0L) {
                    // Each literal sets two bits at once. A present answerCD sets 0x40000000 and
                    // 0x4000000000000, which gate the type-based drawables for answerButton and
                    // answerTypeIcon below. A missing answerCD sets neither, so those lookups are
                    // skipped.
                    dirtyFlags = dirtyFlags or (if (answerMissing) 0x8000080000000L else 0x4000040000000L)
                }
                if ((dirtyFlags and 0xc40L) != 0L) {
                    dirtyFlags = dirtyFlags or (if (answerNameMissing) 8589934592L else 4294967296L)
                }
                // Example: an answerType of 0 or null picks btn_answer_type_question; any other
                // value, such as 2, picks btn_answer_type.
                val isQuestionType = answerTypeValue.toInt() == 0
                if ((dirtyFlags and 0xc40L) != 0L) {
                    dirtyFlags = dirtyFlags or (if (isQuestionType) 8796093022208L else 4398046511104L)
                }
                answerTypeButtonDrawable = if (isQuestionType) {
                    AppCompatResources.getDrawable(answerTypeButton.context, R.drawable.btn_answer_type_question)
                } else {
                    AppCompatResources.getDrawable(answerTypeButton.context, R.drawable.btn_answer_type)
                }
            } else {
                answerTypeButtonDrawable = null
                answerTimeText = null
                answerTypeValue = 0
                answerMissing = false
                urgentReceiveData = null
                urgentReceiveModel = null
                answerType = null
                answerNameMissing = false
                answerName = null
            }
            // isBusy feeds only the refreshing state; a null value unboxes to false and stops the
            // spinner.
            if ((dirtyFlags and 0xc80L) != 0L) {
                val busyData = vm?.isBusy
                updateLiveDataRegistration(7, busyData)
                busy = safeUnbox(busyData?.value as Boolean?)
            } else {
                busy = false
            }
            val applyTimeFlags = dirtyFlags and 0xd00L
            if (applyTimeFlags != 0L) {
                val applyTimeData = vm?.applyTime
                updateLiveDataRegistration(8, applyTimeData)
                // A null holder and a holder with no value both count as missing, which later
                // leads titleText to show apply_time_none.
                applyTime = applyTimeData?.value as LocalDateTime?
                applyTimeMissing = applyTime == null
                if (applyTimeFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (applyTimeMissing) 0x800000L else 0x400000L)
                }
            } else {
                applyTime = null
                applyTimeMissing = false
            }
            // Mask 0xe00 reads pendingConfirm on its own change or on the first pass; its name and
            // time end up in questionNameText and reqTimeText.
            if ((dirtyFlags and 0xe00L) != 0L) {
                pendingConfirmData = vm?.pendingConfirm
                updateLiveDataRegistration(9, pendingConfirmData)
                pendingModel = pendingConfirmData?.value as UrgentReceiveModel?
                val pendingTime: LocalDateTime?
                if (pendingModel != null) {
                    pendingTime = pendingModel.estimateTime
                    pendingQuestionName = pendingModel.questionName
                } else {
                    pendingTime = null
                    pendingQuestionName = null
                }
                pendingTimeText = AppHelper.formatDateWithPattern(
                    reqTimeText.resources.getString(R.string.format_estimate_time), pendingTime
                )
            } else {
                pendingTimeText = null
                pendingConfirmData = null
                pendingQuestionName = null
                pendingModel = null
            }
        } else {
            // Reached only when neither an observed bit nor the first-pass bit is set; every mask
            // below then tests clear and no view is touched.
            iconWeight = 0.0f
            iconPadding = 0.0f
            titleVisibility = 0
            nextVisibility = 0
            applyTime = null
            confirmQuestionName = null
            confirmVisibility = 0
            answerLayoutVisibility = 0
            noConfirmVisibility = 0
            iconDrawable = null
            answerTypeValue = 0
            busy = false
            statusVisibility = 0
            pendingConfirmData = null
            pendingModel = null
            urgentReceiveData = null
            notLastStep = false
            isSpecialLogin = false
            answerMissing = false
            isFirstStep = false
            isThirdStep = false
            urgentReceiveModel = null
            answerTypeButtonDrawable = null
            answerTypeShown = false
            answerNameMissing = false
            answerTimeText = null
            chartVisibility = 0
            pendingTimeText = null
            pendingQuestionName = null
            confirmTimeText = null
            answerType = null
            applyTimeMissing = false
            answerName = null
        }
        // backgroundColor is read, and slot 0 registered, only when isSpecialLogin was true in
        // this pass; otherwise color stays null and slot 0 is not touched.
        val color: Int?
        if ((dirtyFlags and 0x20000L) != 0L) {
            val colorData = vm?.colorLiveData
            updateLiveDataRegistration(0, colorData)
            color = colorData?.value as Int?
        } else {
            color = null
        }
        // Example: selectedIndex 0 sets isFirstStep, which forces isThirdStep to true, so
        // questionLayout and topImage show. selectedIndex 3 leaves both false and hides them.
        val stepFlags = dirtyFlags and 0xc10L
        val questionLayoutVisibility: Int
        if (stepFlags != 0L) {
            // the question layout shows on the first and the third step
            if (isFirstStep) {
                // Reusing isThirdStep turns it into "first or third step" from here on, so
                // questionLayout and topImage show on steps 0 and 2. Any later read of isThirdStep
                // in this pass sees the combined value.
                isThirdStep = true
            }
            if (stepFlags != 0L) {
                dirtyFlags = dirtyFlags or (if (isThirdStep) 137438953472L else 68719476736L)
            }
            questionLayoutVisibility = if (!isThirdStep) View.GONE else View.VISIBLE
        } else {
            questionLayoutVisibility = 0
        }
        if ((dirtyFlags and 0xc40L) != 0L) {
            if (answerNameMissing) {
                // A null answerName shows a string resource instead of leaving the text empty.
                answerName = answerNameText.resources.getString(R.string.no_answer)
            }
        } else {
            answerName = null
        }
        val answerButtonTypeDrawable: Drawable?
        val answerIconTypeDrawable: Drawable?
        if ((dirtyFlags and 0x4000040000000L) != 0L) {
            val isReplyType = answerTypeValue.toInt() == 2
            if ((dirtyFlags and 0x40000000L) != 0L) {
                dirtyFlags = dirtyFlags or (if (isReplyType) 32768L else 16384L)
            }
            if ((dirtyFlags and 0x4000000000000L) != 0L) {
                dirtyFlags = dirtyFlags or (if (isReplyType) 144115188075855872L else 72057594037927936L)
            }
            if ((dirtyFlags and 0x40000000L) != 0L) {
                answerButtonTypeDrawable = if (isReplyType) {
                    AppCompatResources.getDrawable(answerButton.context, R.drawable.ic_answer_reply)
                } else {
                    AppCompatResources.getDrawable(answerButton.context, R.drawable.ic_answer_other)
                }
            } else {
                answerButtonTypeDrawable = null
            }
            answerIconTypeDrawable = if ((dirtyFlags and 0x4000000000000L) != 0L) {
                AppCompatResources.getDrawable(answerTypeIcon.context, if (isReplyType) R.drawable.ic_type_reply else R.drawable.ic_type_other)
            } else {
                null
            }
        } else {
            answerButtonTypeDrawable = null
            answerIconTypeDrawable = null
        }
        var hasAnswerType: Boolean
        if ((dirtyFlags and 0x8000000000L) != 0L) {
            if (vm != null) {
                urgentReceiveData = vm.urgentReceive
            }
            // This runs whenever answerTypeShown is true. That can happen when only
            // answerTypeHidden (0x20) changed and the urgentReceive branch above was skipped, so
            // urgentReceive is fetched again here to judge hasAnswerType against the current
            // model.
            updateLiveDataRegistration(6, urgentReceiveData)
            if (urgentReceiveData != null) {
                urgentReceiveModel = urgentReceiveData.value as UrgentReceiveModel?
            }
            // The freshly read model's answerType decides. When that model is null, the answerType
            // kept from the urgentReceive step, which may also be null, is used instead.
            hasAnswerType = (if (urgentReceiveModel != null) urgentReceiveModel.answerType else answerType) != null
        } else {
            hasAnswerType = false
        }
        var applyTimeText: String?
        if ((dirtyFlags and 0x400000L) != 0L) {
            applyTimeText = AppHelper.formatDateWithPattern(titleText.resources.getString(R.string.format_apply_time), applyTime)
        } else {
            applyTimeText = null
        }
        var hasPending: Boolean
        // Bit 0x8000000 is set only when selectedIndex is not 3, so pendingConfirm is consulted
        // for submit visibility only away from the last step.
        if ((dirtyFlags and 0x8000000L) != 0L) {
            if (vm != null) {
                // The 0xe10 branch can be entered on a selectedIndex change alone, without the
                // pendingConfirm branch having run. pendingConfirm is therefore fetched again
                // before deciding whether the submit frame shows.
                pendingConfirmData = vm.pendingConfirm
            }
            updateLiveDataRegistration(9, pendingConfirmData)
            // The freshly read holder's value decides; pendingModel from the earlier step is used
            // only when no holder was fetched.
            hasPending = (if (pendingConfirmData != null) pendingConfirmData.value as UrgentReceiveModel? else pendingModel) != null
        } else {
            hasPending = false
        }
        val backgroundColor: Int? = if ((dirtyFlags and 0xc05L) != 0L) {
            // Special login uses the colour from backgroundColor. Any other case uses a fixed
            // colour resource looked up through colorFrame. The result is applied under the same
            // 0xc05 mask further down.
            if (isSpecialLogin) color!! else getColorFromResource(colorFrame, R.color.colorHeader)
        } else {
            null
        }
        if ((dirtyFlags and 0xd00L) != 0L) {
            if (applyTimeMissing) {
                // A null applyTime shows a fallback string. Otherwise bit 0x400000 was set above
                // and the formatted time is used.
                applyTimeText = titleText.resources.getString(R.string.apply_time_none)
            }
        } else {
            applyTimeText = null
        }
        val pendingFlags = dirtyFlags and 0xe10L
        val submitVisibility: Int
        if (pendingFlags != 0L) {
            // The submit frame is visible only when selectedIndex is not 3 and pendingConfirm
            // holds a model.
            if (!notLastStep) {
                hasPending = false
            }
            if (pendingFlags != 0L) {
                dirtyFlags = dirtyFlags or (if (hasPending) 562949953421312L else 281474976710656L)
            }
            // Example: selectedIndex 1 with a pending model shows submitFrame. selectedIndex 3
            // hides it even with a model, and any index with a null model hides it.
            submitVisibility = if (!hasPending) View.GONE else View.VISIBLE
        } else {
            submitVisibility = 0
        }
        val answerButtonStartDrawable: Drawable?
        val answerTypeIconDrawable: Drawable?
        if ((dirtyFlags and 0xc40L) != 0L) {
            // A missing answerCD overrides the type. Both the button's start drawable and
            // answerTypeIcon get a fixed drawable whatever answerType holds.
            answerButtonStartDrawable = if (answerMissing) AppCompatResources.getDrawable(answerButton.context, R.drawable.ic_answer_none) else answerButtonTypeDrawable
            answerTypeIconDrawable = if (answerMissing) AppCompatResources.getDrawable(answerTypeIcon.context, R.drawable.ic_type_none) else answerIconTypeDrawable
        } else {
            answerButtonStartDrawable = null
            answerTypeIconDrawable = null
        }
        val answerTypeButtonFlags = dirtyFlags and 0xc60L
        val answerTypeButtonVisibility: Int
        if (answerTypeButtonFlags != 0L) {
            // The answer type button is visible only when answerTypeHidden is not true and the
            // urgentReceive model has a non-null answerType.
            if (!answerTypeShown) {
                hasAnswerType = false
            }
            if (answerTypeButtonFlags != 0L) {
                dirtyFlags = dirtyFlags or (if (hasAnswerType) 140737488355328L else 70368744177664L)
            }
            // Example: a null answerTypeHidden with answerType 1 shows the button, while
            // answerTypeHidden true hides it whatever the type.
            answerTypeButtonVisibility = if (hasAnswerType) View.VISIBLE else View.GONE
        } else {
            answerTypeButtonVisibility = 0
        }
        // Only the refreshing flag changes with isBusy; the refresh listener is attached once in
        // the first-pass block below.
        if ((dirtyFlags and 0xc80L) != 0L) {
            SwipeRefreshBindings.setRefreshing(swipeRefresh, busy)
        }
        // The initializer sets bit 0x800. Listeners, refresh colours, image sizes and fixed
        // paddings are applied only on a pass carrying that bit, not on later value changes.
        if ((dirtyFlags and 0x800L) != 0L) {
            // The refresh listener and bindRefresh are applied only on the first pass; no later
            // pass in this class replaces them.
            SwipeRefreshBindings.setOnRefreshListener(swipeRefresh, mCallback16)
            SwipeRefreshBindings.bindRefresh(swipeRefresh)
            // Click listeners are attached once. Because onItemClick reads viewModel at click
            // time, a viewModel assigned after this pass still gets the clicks.
            this.nextFrame.setOnClickListener(mCallback20)
            this.retryButton.setOnClickListener(mCallback21)
            this.detailFrame.setOnClickListener(mCallback17)
            this.submitFrame.setOnClickListener(mCallback23)
            this.cancelText.setOnClickListener(mCallback24)
            this.helpText.setOnClickListener(mCallback25)
            // Each selectByDensity call gets four candidates. Sizes go straight to setLayoutSize,
            // while paddings are first converted with pixelsToDimensionPixelSize.
            BindingAdapters.setLayoutSize(topImage, AppHelper.selectByDensity(92, 92, 102, 120))
            val topPadding = ViewBindingAdapter.pixelsToDimensionPixelSize(AppHelper.selectByDensity(20, 20, 0, 0).toFloat())
            // Only the bottom padding is replaced; left, top and right are read back from the
            // view, so the layout's own values stay.
            this.topImage.setPadding(
                this.topImage.paddingLeft, this.topImage.paddingTop, this.topImage.paddingRight, topPadding
            )
            BindingAdapters.setLayoutSize(bottomImage, AppHelper.selectByDensity(172, 172, 204, 240))
            val bottomPadding = ViewBindingAdapter.pixelsToDimensionPixelSize(AppHelper.selectByDensity(15, 15, 0, 0).toFloat())
            this.bottomImage.setPadding(
                this.bottomImage.paddingLeft, this.bottomImage.paddingTop, this.bottomImage.paddingRight, bottomPadding
            )
            this.answerTypeButton.setOnClickListener(mCallback18)
            val bottomLayoutPadding = ViewBindingAdapter.pixelsToDimensionPixelSize(AppHelper.selectByDensity(5, 10, 30, 40).toFloat())
            this.bottomLayout.setPadding(
                this.bottomLayout.paddingLeft, this.bottomLayout.paddingTop, this.bottomLayout.paddingRight, bottomLayoutPadding
            )
            this.answerButton.setOnClickListener(mCallback22)
        }
        if ((dirtyFlags and 0xc05L) != 0L) {
            val colorValue: Int = backgroundColor!!
            // A new ColorDrawable replaces the frame's background whenever backgroundColor or
            // isSpecialLogin changes.
            this.colorFrame.background = ColorDrawable(colorValue)
        }
        if ((dirtyFlags and 0xc10L) != 0L) {
            this.titleText.visibility = titleVisibility
            this.nextFrame.visibility = nextVisibility
            this.statusLayout.visibility = statusVisibility
            val layoutParams: ViewGroup.LayoutParams = this.iconFrame.layoutParams
            // The params are replaced with LinearLayout params that keep the width and height. The
            // weight is 11 away from step 3 and 6 on step 3.
            this.iconFrame.layoutParams = LinearLayout.LayoutParams(layoutParams.width, layoutParams.height, iconWeight)
            this.iconImage.setImageDrawable(iconDrawable)
            // iconPadding comes from getDimension as a float in pixels, and
            // pixelsToDimensionPixelSize turns it into the int that setPadding needs.
            this.iconImage.setPadding(
                ViewBindingAdapter.pixelsToDimensionPixelSize(iconPadding), this.iconImage.paddingTop, this.iconImage.paddingRight, this.iconImage.paddingBottom
            )
            val iconRightPadding = ViewBindingAdapter.pixelsToDimensionPixelSize(iconPadding)
            // This call reads back the paddingLeft that the previous call just set. Together the
            // two calls give left and right the same value derived from iconPadding, and top and
            // bottom stay as they were.
            this.iconImage.setPadding(
                this.iconImage.paddingLeft, this.iconImage.paddingTop, iconRightPadding, this.iconImage.paddingBottom
            )
            this.questionLayout.visibility = questionLayoutVisibility
            // topImage shares questionLayout's visibility and bottomImage shares nextFrame's, so
            // each image shows on the same steps as its area.
            this.topImage.visibility = questionLayoutVisibility
            this.bottomImage.visibility = nextVisibility
            this.answerLayout.visibility = answerLayoutVisibility
        }
        if ((dirtyFlags and 0xd00L) != 0L) {
            // titleText gets the formatted apply time or apply_time_none; its visibility is set
            // separately under the step mask.
            BindingAdapters.setText(this.titleText, applyTimeText)
        }
        if ((dirtyFlags and 0xc08L) != 0L) {
            // iconImage shows only while notifyConfirm holds no model, and detailFrame only while
            // it holds one, so the two are always opposite.
            this.iconImage.visibility = noConfirmVisibility
            this.detailFrame.visibility = confirmVisibility
            // With no notifyConfirm model the question name is null, and the estimate text is
            // still formatted, from a null time.
            BindingAdapters.setText(this.questionText, confirmQuestionName)
            BindingAdapters.setText(this.estimateText, confirmTimeText)
        }
        if ((dirtyFlags and 0xe10L) != 0L) {
            this.submitFrame.visibility = submitVisibility
        }
        if ((0xe00L and dirtyFlags) != 0L) {
            // Both texts come from pendingConfirm; a null model passes a null name and a time text
            // formatted from null.
            BindingAdapters.setText(this.questionNameText, pendingQuestionName)
            BindingAdapters.setText(this.reqTimeText, pendingTimeText)
        }
        if ((dirtyFlags and 0xc02L) != 0L) {
            this.chartImage.visibility = chartVisibility
        }
        if ((dirtyFlags and 0xc40L) != 0L) {
            BindingAdapters.setText(this.answerLabel, answerTimeText)
            this.answerTypeIcon.setImageDrawable(answerTypeIconDrawable)
            this.answerTypeButton.setImageDrawable(answerTypeButtonDrawable)
            BindingAdapters.setText(this.answerNameText, answerName)
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to the intrinsic size first. Without this the drawable could have empty bounds and
            // not show.
            if (answerButtonStartDrawable != null) {
                answerButtonStartDrawable.setBounds(
                    0, 0, answerButtonStartDrawable.intrinsicWidth, answerButtonStartDrawable.intrinsicHeight
                )
            }
            // Only the left slot is replaced; the top, right and bottom compound drawables are
            // carried over from the button.
            val compoundDrawables = this.answerButton.compoundDrawables
            this.answerButton.setCompoundDrawables(
                answerButtonStartDrawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]
            )
        }
        if ((dirtyFlags and 0xc60L) != 0L) {
            this.answerTypeButton.visibility = answerTypeButtonVisibility
        }
    }

    /**
     * Returns true while any dirty bit is set, including the first-pass bit 0x800.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * Each localFieldId maps to one dirty bit: 0 backgroundColor 0x1, 1 chartVisible 0x2, 2
     * isSpecialLogin 0x4, 3 notifyConfirm 0x8, 4 selectedIndex 0x10, 5 answerTypeHidden 0x20, 6
     * urgentReceive 0x40, 7 isBusy 0x80, 8 applyTime 0x100, 9 pendingConfirm 0x200. Any other
     * field id leaves the flags untouched and returns false.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // changed is used only by case 9, which sets its bit inline rather than through a helper;
        // the other cases return their helper's result directly.
        var changed = false
        when (localFieldId) {
            0 -> {
                return onChangeViewModelBackgroundColor(fieldId)
            }
            1 -> {
                return onChangeViewModelChartVisible(fieldId)
            }
            2 -> {
                return onChangeViewModelIsSpecialLogin(fieldId)
            }
            3 -> {
                return onChangeViewModelNotifyConfirm(fieldId)
            }
            4 -> {
                return onChangeViewModelSelectedIndex(fieldId)
            }
            5 -> {
                return onChangeViewModelAnswerTypeHidden(fieldId)
            }
            6 -> {
                return onChangeViewModelUrgentReceive(fieldId)
            }
            7 -> {
                return onChangeViewModelIsBusy(fieldId)
            }
            8 -> {
                return onChangeViewModelApplyTime(fieldId)
            }
            9 -> {
                // As in the helpers, only fieldId 0 counts; any other field id leaves bit 0x200
                // clear and returns false.
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x200L
                        changed = true
                    }
                }
                return changed
            }
            else -> {
                return false
            }
        }
    }

    /**
     * sViewsWithIds is shared by all instances and passed to mapBindings by the public
     * constructor.
     */
    companion object {
        // View ids without binding expressions, mapped to their binding index
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * These five ids fill slots 27-31, after the 27 views that carry expressions.
         */
        init {
            // mapBindings fills these slots, but no field in this class reads them.
            sViewsWithIds.put(R.id.layout_answer_area, 27)
            sViewsWithIds.put(R.id.layout_question_area, 28)
            sViewsWithIds.put(R.id.frame_status, 29)
            sViewsWithIds.put(R.id.light_left, 30)
            sViewsWithIds.put(R.id.light_right, 31)
        }
    }
}
