/*
 * Binds one customer row to a ContractModel.Customer and a ContractViewModel: the name with a
 * login icon, the activation key, a status text and colour, and three buttons. Slot 0 observes
 * isSuccessData and slot 1 observes userIdData, while setState and the first pass set their own
 * bits. executeBindings copies and clears the bits, reads the customer and view model, and
 * compares the customer's id with the selected user id. Along the way it ORs in branch bits that
 * steer which later values are read. onItemClick turns clicks into a dialog, a navigation carrying
 * the customer id, or an activation request or stored message.
 */
package app.binding

import androidx.appcompat.content.res.AppCompatResources

import androidx.databinding.adapters.ViewBindingAdapter

import app.binding.adapter.BindingAdapters

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.faq.ActivateContractLauncher
import app.faq.ContractClickHandler
import app.faq.ContractViewModel
import jp.taltevia.peacesigns.models.ActivateRequestResultModel
import jp.taltevia.peacesigns.models.ContractModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import jp.taltevia.peacesigns.R

/**
 * The two observed slots are the view model's isSuccessData (index 0) and userIdData (index 1).
 */
class ItemContractBindingImpl(root: View) : ItemContractBinding(null, root, 2), ClickHandler {

    @JvmField
    var mDirtyFlags: Long = -1L

    @JvmField
    val nameText: TextView

    @JvmField
    val activationKeyText: TextView

    @JvmField
    val activationLayout: LinearLayout

    @JvmField
    val statusText: TextView

    @JvmField
    val actionButton: ImageButton

    @JvmField
    val pendingLayout: LinearLayout

    @JvmField
    val deleteButton: ImageButton

    @JvmField
    val editButton: ImageButton

    @JvmField
    val detailCallback: ClickItemListener

    @JvmField
    val confirmCallback: ClickItemListener

    @JvmField
    val removeCallback: ClickItemListener

    init {
        // Slot 0 is the root layout and slots 1 to 8 are the views below. Clearing each tag leaves
        // it empty after binding.
        val mapBindings = mapBindings(null, root, 9, null, null)
        (mapBindings[0] as LinearLayout).setTag(null)
        this.nameText = mapBindings[1] as TextView
        this.nameText.setTag(null)
        this.activationKeyText = mapBindings[2] as TextView
        this.activationKeyText.setTag(null)
        this.activationLayout = mapBindings[3] as LinearLayout
        this.activationLayout.setTag(null)
        this.statusText = mapBindings[4] as TextView
        this.statusText.setTag(null)
        this.actionButton = mapBindings[5] as ImageButton
        this.actionButton.setTag(null)
        this.pendingLayout = mapBindings[6] as LinearLayout
        this.pendingLayout.setTag(null)
        this.deleteButton = mapBindings[7] as ImageButton
        this.deleteButton.setTag(null)
        this.editButton = mapBindings[8] as ImageButton
        this.editButton.setTag(null)
        setRootTag(root)
        this.detailCallback = ClickItemListener(this, 2)
        this.confirmCallback = ClickItemListener(this, 1)
        this.removeCallback = ClickItemListener(this, 3)
        // 0x10 marks the first full bind, so the first executeBindings() pass evaluates every mask.
        synchronized(this) {
            this.mDirtyFlags = 0x10L
        }
        requestRebind()
    }

    /**
     * Bit 0x8 lies in 0x1e, 0x1f and 0x19, so the next pass rereads everything from the new view
     * model, re-registers both slots and rebinds the click handlers. notifyPropertyChanged(2)
     * reports property id 2 to registered callbacks.
     */
    override fun setState(viewModel: ContractViewModel?) {
        this.state = viewModel
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 0x8L
        }
        notifyPropertyChanged(2)
        requestRebind()
    }

    /**
     * Slot 0 is isSuccessData. Bit 0x1 only reruns the 0x19 steps, which reread it and rebind the
     * buttons' clickable state.
     */
    fun onChangeModel(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags = this.mDirtyFlags or 0x1L
                return true
            }
        }
        return false
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * localFieldId 0 and 1 match the updateLiveDataRegistration(0, …) and updateLiveDataRegistration(1, …) registrations in executeBindings(). Any other id is
     * reported as unchanged.
     */
    override fun onFieldChange(localFieldId: Int, value: Any?, fieldId: Int): Boolean {
        if (localFieldId != 0) {
            var changed = false
            if (localFieldId != 1) {
                return false
            }
            if (fieldId == 0) {
                synchronized(this) {
                    // Bit 0x2 is in 0x1e, so a userIdData change reruns the selection, status and
                    // action-button steps.
                    this.mDirtyFlags = this.mDirtyFlags or 0x2L
                    changed = true
                }
            }
            return changed
        }
        return onChangeModel(fieldId)
    }

    /**
     * Each case does nothing without a view model and throws if one is set while customer is null.
     * All cases are ignored while isProcessing is true.
     */
    override fun onItemClick(sourceId: Int) {
        when (sourceId) {
            1 -> {
                val model: ContractModel.Customer? = this.customer
                val viewModel: ContractViewModel? = this.state
                if (viewModel != null) {
                    // If a view model is set but the customer is still null, this throws.
                    val target = model!!
                    // The click is also ignored while a dialog is already open.
                    if (!viewModel.isProcessing && !viewModel.isDialogShowing) {
                        // The flag is set before the dialog opens so that a second tap cannot open
                        // another dialog.
                        viewModel.isDialogShowing = true
                        AppUtils.showDialog(viewModel, R.layout.dialog_customer, null, arrayOf(R.id.btnCancel, R.id.btnStopTrip), ContractClickHandler(viewModel, target))
                    }
                }
            }
            2 -> {
                val model: ContractModel.Customer? = this.customer
                val viewModel: ContractViewModel? = this.state
                if (viewModel != null) {
                    val target = model!!
                    if (!viewModel.isProcessing) {
                        val bundle = Bundle()
                        // The key string is used exactly as spelled. Whatever reads this bundle
                        // has to use the same key.
                        bundle.putInt("TargeetCustomerID", target.customerID)
                        AppUtils.navigateToWithBundle(viewModel, R.id.action_contract_to_invite, bundle)
                    }
                }
            }
            3 -> {
                val model: ContractModel.Customer? = this.customer
                val viewModel: ContractViewModel? = this.state
                if (viewModel != null) {
                    val target = model!!
                    if (!viewModel.isProcessing) {
                        val clock = org.threeten.bp.Clock.systemDefaultZone()
                        val instant = clock.instant()
                        val offset = clock.zone.rules.getOffset(instant)
                        // Builds the current local date-time from the system clock's instant and
                        // the zone offset in force at that instant.
                        val now = org.threeten.bp.LocalDateTime.ofEpochSecond(instant.epochSecond, instant.nano, offset)
                        // one minute from now
                        val timeNow = now.plusMinutes(1L)
                        val results = viewModel.customerResults
                        val message: String
                        // Example: now is 10:00, so timeNow is 10:01. A stored limitTime of
                        // 10:00:30 is earlier and gives an empty message, while 10:05 returns the
                        // stored message. A missing entry or a null limitTime also gives an empty
                        // message.
                        if (results.containsKey(target.customerID)) {
                            val result: ActivateRequestResultModel? = results[target.customerID]
                            if (result?.limitTime != null) {
                                val limitTime = results[target.customerID]!!.limitTime!!
                                // When limitTime.l(timeNow) is negative the stored result is
                                // ignored and message stays empty. That forces a new activation
                                // request.
                                message = if (limitTime.compareTo(timeNow) < 0) {
                                    ""
                                } else {
                                    results[target.customerID]?.message ?: ""
                                }
                            } else {
                                message = ""
                            }
                        } else {
                            message = ""
                        }
                        // An empty message always starts a new activation, and that includes a
                        // stored result whose own message is empty. A non-empty message is shown
                        // instead, and isBusy is set so the isBusy checks here ignore further
                        // clicks.
                        if (message == "") {
                            val client = PeaceSignsApi.instance
                            val scope = viewModel.viewModelScope
                            // Runs on the main dispatcher in the view model's scope, so the work
                            // is cancelled when that scope is cleared.
                            scope.launch(Dispatchers.Main) { ActivateContractLauncher(client, viewModel, target).launch() }
                        } else {
                            // Setting isSuccessData true sets bit 0x1, and the next pass makes all
                            // three buttons non-clickable.
                            viewModel.messageData.value = message
                            viewModel.isSuccessData.value = true
                            AppUtils.slideUp(viewModel, R.id.txtMessage, 200L)
                            viewModel.isProcessing = true
                        }
                    }
                }
            }
        }
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        // The flags are copied and cleared under the lock. A change that arrives while this pass
        // runs sets a bit again and is picked up on the next pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0L
        }
        val customer: ContractModel.Customer? = this.customer
        val contractViewModel: ContractViewModel? = this.state
        var customerId = 0
        var isLogined = false
        var loginDrawable: Drawable? = null
        var activationVisibility = 0
        var pendingVisibility = 0
        var activationKey: String? = null
        // The mask 0x1e covers bits 0x2, 0x4, 0x8 and 0x10, which is every input except a change
        // in isSuccessData (bit 0x1). Bits 0x4 and 0x10 together (mask 0x14) gate every value read
        // from the customer.
        if ((dirtyFlags and 0x1eL) != 0L) {
            // Without a customer the id falls back to 0.
            customerId = customer?.customerID ?: 0
            val loginFlags = dirtyFlags and 0x14L
            if (loginFlags != 0L) {
                if (customer != null) {
                    activationKey = customer.activationKey
                    isLogined = customer.isLogined
                }
                if (loginFlags != 0L) {
                    // Logged in adds 0x1000, which lets nickName be read below. Not logged in adds
                    // 0xa00a00, which lacks that bit.
                    dirtyFlags = if (isLogined) dirtyFlags or 0x1401400L else dirtyFlags or 0xa00a00L
                }
                loginDrawable = if (isLogined) {
                    AppCompatResources.getDrawable(this.nameText.context, R.drawable.ic_login)
                } else {
                    AppCompatResources.getDrawable(this.nameText.context, R.drawable.ic_logout)
                }
                // 0 is View.VISIBLE and 8 is View.GONE. A logged-in customer shows the activation
                // layout and hides the pending layout; otherwise the reverse.
                activationVisibility = if (isLogined) View.VISIBLE else View.GONE
                pendingVisibility = if (isLogined) View.GONE else View.VISIBLE
            }
        }

        var isSuccess = false
        var isNormalLogin = false
        var notNormalLogin = false
        var selectedId = 0
        var isSelected = false
        var statusColor = 0
        if ((dirtyFlags and 0x1fL) != 0L) {
            if ((dirtyFlags and 0x19L) != 0L) {
                val successData = contractViewModel?.isSuccessData
                updateLiveDataRegistration(0, successData)
                // isSuccess holds the negation, so the buttons are clickable only while
                // isSuccessData is false or null.
                isSuccess = !safeUnbox(successData?.value as Boolean?)
            }
            if ((dirtyFlags and 0x1eL) != 0L) {
                // Without a view model this is false, which counts as not normal login.
                isNormalLogin = contractViewModel?.isNormalLogin ?: false
                val userIdData = contractViewModel?.userIdData
                updateLiveDataRegistration(1, userIdData)
                if ((dirtyFlags and 0x1eL) != 0L) {
                    // 0x40 (normal login) makes a later step reread isLogined for the status text,
                    // and 0x20 marks the other branch.
                    dirtyFlags = if (isNormalLogin) dirtyFlags or 0x40L else dirtyFlags or 0x20L
                }
                notNormalLogin = !isNormalLogin
                if ((dirtyFlags and 0x1eL) != 0L) {
                    // 0x4000 (not normal login) lets isOtherCustomer be computed below.
                    dirtyFlags = if (notNormalLogin) dirtyFlags or 0x4000L else dirtyFlags or 0x2000L
                }
                selectedId = safeUnbox(userIdData?.value as Int?)
                // customerId falls back to 0 when there is no customer, so a selected id of 0 also
                // counts as a match.
                isSelected = selectedId == customerId
                if ((dirtyFlags and 0x1eL) != 0L) {
                    // Not selected adds 524416, which contains 0x80000 and so runs the
                    // status-string step. Selected adds 1048832, which does not.
                    dirtyFlags = if (isSelected) dirtyFlags or 1048832L else dirtyFlags or 524416L
                }
                statusColor = if (isSelected) getColorFromResource(this.statusText, R.color.status_selected) else getColorFromResource(this.statusText, R.color.status_other)
            }
        }

        var isOtherCustomer = false
        var showLoginText = false
        if ((dirtyFlags and 0x4040L) != 0L) {
            // Example: not normal login with customer id 5 and selected id 3 gives true. Equal
            // ids, or normal login, give false.
            isOtherCustomer = (dirtyFlags and 0x4000L) != 0L && (customer?.customerID ?: 0) != selectedId
            if ((dirtyFlags and 0x40L) != 0L) {
                if (customer != null) {
                    isLogined = customer.isLogined
                }
                if ((dirtyFlags and 0x14L) != 0L) {
                    dirtyFlags = if (isLogined) dirtyFlags or 0x1401400L else dirtyFlags or 0xa00a00L
                }
                // A customer who is not logged in makes showLoginText true, but only in the
                // normal-login branch.
                showLoginText = !isLogined
            }
        }

        var statusString: String? = null
        val statusFlags = dirtyFlags and 0x80000L
        if (statusFlags != 0L) {
            // Outside normal login the plain status string is used.
            if (!isNormalLogin) {
                showLoginText = false
            }
            if (statusFlags != 0L) {
                dirtyFlags = if (showLoginText) dirtyFlags or 262144L else dirtyFlags or 131072L
            }
            val resources = this.statusText.resources
            // Example: not selected, normal login and a customer who is not logged in gives
            // status_not_logged_in. Any other unselected case gives status_normal.
            statusString = if (showLoginText) resources.getString(R.string.status_not_logged_in) else resources.getString(R.string.status_normal)
        }

        var actionVisibility = 0
        val actionFlags = dirtyFlags and 0x1eL
        if (actionFlags != 0L) {
            // The action button is shown only when isNormalLogin is false and this customer's id
            // differs from the selected user id. Otherwise it is gone (8).
            if (!notNormalLogin) {
                isOtherCustomer = false
            }
            if (actionFlags != 0L) {
                dirtyFlags = if (isOtherCustomer) dirtyFlags or 65536L else dirtyFlags or 32768L
            }
            actionVisibility = if (isOtherCustomer) View.VISIBLE else View.GONE
        }

        val statusTextFlags = dirtyFlags and 0x1eL
        if (statusTextFlags != 0L) {
            // Being selected overrides the string from the previous step.
            if (isSelected) {
                statusString = this.statusText.resources.getString(R.string.status_selected)
            }
        } else {
            statusString = null
        }

        // 0x1000 is set only when the customer is logged in, so nickName is null otherwise.
        val nickName: String? = if ((0x1000L and dirtyFlags) != 0L && customer != null) customer.nickName else null
        val nameFlags = dirtyFlags and 0x14L
        val displayName: String? = if (nameFlags != 0L) {
            // With no customer, isLogined stays false and the not-logged-in string is shown.
            if (!isLogined) this.nameText.resources.getString(R.string.status_not_logged_in) else nickName
        } else {
            null
        }
        if (nameFlags != 0L) {
            val nameView = this.nameText
            // setCompoundDrawables uses the bounds already on the drawable, so a drawable with no
            // bounds would draw at zero size. The other three compound drawables are kept as they
            // are.
            if (loginDrawable != null) {
                loginDrawable.setBounds(0, 0, loginDrawable.intrinsicWidth, loginDrawable.intrinsicHeight)
            }
            val value: Array<Drawable?> = nameView.compoundDrawables
            nameView.setCompoundDrawables(loginDrawable, value[1], value[2], value[3])
            BindingAdapters.setText(this.nameText, displayName)
            BindingAdapters.setText(this.activationKeyText, activationKey)
            this.activationLayout.setVisibility(activationVisibility)
            this.pendingLayout.setVisibility(pendingVisibility)
        }
        if (statusTextFlags != 0L) {
            BindingAdapters.setText(this.statusText, statusString)
            // The colour is status_selected for the selected row and status_other for every other
            // row.
            this.statusText.setTextColor(statusColor)
            this.actionButton.setVisibility(actionVisibility)
        }
        if ((dirtyFlags and 0x19L) != 0L) {
            // The source ids route to onClick as follows: actionButton to 1 (dialog), deleteButton
            // to 2 (navigation) and editButton to 3 (activation). They are rebound whenever bits
            // 0x1, 0x8 or 0x10 are set.
            ViewBindingAdapter.setOnClick(this.actionButton, confirmCallback, isSuccess)
            ViewBindingAdapter.setOnClick(this.deleteButton, detailCallback, isSuccess)
            ViewBindingAdapter.setOnClick(this.editButton, removeCallback, isSuccess)
        }
    }
}
