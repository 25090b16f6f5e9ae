/*
 * Keeps the contract screen's views in step with a ContractViewModel by marking changes with dirty
 * bits. Eight LiveData sources are registered under local ids 0 to 7. When one of them changes,
 * onFieldChange sets its bit in mDirtyFlags, and the next executeBindings pass reads and clears
 * those bits under the object lock. That pass then re-reads only the matching sources and updates
 * only the views tied to them. The constructor sets the 0x200 bit, so the first pass binds
 * everything and attaches the listeners. Taps and swipe-to-refresh come back through onItemClick
 * and onRefresh, which act on the view model, and its LiveData changes feed the next pass.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import app.action.AppUtils
import app.adapters.RecyclerBinding
import app.binding.adapter.BindingAdapters
import app.callbacks.AppConstants
import org.threeten.bp.format.DateTimeFormatter
import app.dialog.BindingCallbacks
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import app.callbacks.CallbackListener
import app.binding.adapter.SwipeRefreshBindings
import androidx.databinding.adapters.ViewBindingAdapter
import androidx.databinding.ViewDataBinding
import jp.taltevia.peacesigns.MainActivity
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.ContractModel

/**
 * The localFieldCount of 8 covers the eight LiveData registrations, ids 0 to 7, made in
 * executeBindings. Implementing ClickHandler and BindingCallbacks lets the listener fields below
 * call back into onItemClick and onRefresh.
 */
class FragmentContractBindingImpl(view: View) : FragmentContractBinding(null, view, 8), ClickHandler, BindingCallbacks {
    /**
     * Every read and write of this field is made inside synchronized(this). The starting value is
     * replaced by 512 in init before any pass can run.
     */
    var mDirtyFlags = -1L

    val swipeRefresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    val subscribeButton: android.widget.Button
    val manageButton: android.widget.Button
    val planLayout: android.widget.LinearLayout
    val qrView: jp.taltevia.peacesigns.controls.QrView
    val logoutButton: android.widget.Button
    val countLayout: android.widget.LinearLayout
    val countText: android.widget.TextView
    val activeCustomersList: androidx.recyclerview.widget.RecyclerView
    val customersList: androidx.recyclerview.widget.RecyclerView
    val emptyLayout: android.widget.LinearLayout
    val dateText: android.widget.TextView
    val cancelButton: android.widget.Button
    val changeButton: android.widget.Button
    /**
     * Each ClickItemListener carries the id that onItemClick switches on. mListener, mListener2,
     * mListener3, mListener4 and mListener5 hold 3, 4, 2, 5 and 6, and executeBindings attaches
     * them to changeButton, subscribeButton, cancelButton, manageButton and logoutButton.
     */
    val mListener = ClickItemListener(this, 3)
    /**
     * mCallback becomes swipeRefresh's refresh listener, attached only in a pass that carries the
     * 0x200 bit.
     */
    val mCallback = CallbackListener(6, this)
    val mListener2 = ClickItemListener(this, 4)
    val mListener3 = ClickItemListener(this, 2)
    val mListener4 = ClickItemListener(this, 5)
    val mListener5 = ClickItemListener(this, 6)

    init {
        // The view array has 16 slots; slot 15 is page_layout, as mapped in viewsWithIds.
        val os = mapBindings(null, view, 16, null, viewsWithIds)
        val pageLayout = os[15] as LinearLayout
        (os[0] as FrameLayout).setTag(null)
        // Indices 1 to 14 follow the order in which mapBindings collects the layout's views. Each
        // cast throws ClassCastException if the layout puts a different view type at that index.
        swipeRefresh = (os[1] as androidx.swiperefreshlayout.widget.SwipeRefreshLayout).also { it.setTag(null) }
        subscribeButton = (os[10] as android.widget.Button).also { it.setTag(null) }
        manageButton = (os[11] as android.widget.Button).also { it.setTag(null) }
        planLayout = (os[12] as android.widget.LinearLayout).also { it.setTag(null) }
        qrView = (os[13] as jp.taltevia.peacesigns.controls.QrView).also { it.setTag(null) }
        logoutButton = (os[14] as android.widget.Button).also { it.setTag(null) }
        countLayout = (os[2] as android.widget.LinearLayout).also { it.setTag(null) }
        countText = (os[3] as android.widget.TextView).also { it.setTag(null) }
        activeCustomersList = (os[4] as androidx.recyclerview.widget.RecyclerView).also { it.setTag(null) }
        customersList = (os[5] as androidx.recyclerview.widget.RecyclerView).also { it.setTag(null) }
        emptyLayout = (os[6] as android.widget.LinearLayout).also { it.setTag(null) }
        dateText = (os[7] as android.widget.TextView).also { it.setTag(null) }
        cancelButton = (os[8] as android.widget.Button).also { it.setTag(null) }
        changeButton = (os[9] as android.widget.Button).also { it.setTag(null) }
        // Ties the root view to this binding so the binding can later be found from the view.
        setRootTag(view)
        // 0x200 matches every mask in executeBindings(), so the first pass binds all views, and it is the only
        // bit that attaches the refresh and logout listeners.
        synchronized(this) { mDirtyFlags = 512L }
        // Schedules executeBindings for later rather than running it here, so all fields above are
        // set before the first pass reads them.
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        // True while any bit is still set, including the 0x200 bit before the first pass.
        synchronized(this) { return mDirtyFlags != 0L }
    }

    /**
     * localFieldId n sets bit 1 shl n, so 0 gives 0x1 and 7 gives 0x80; any other id reports no
     * change.
     */
    override fun onFieldChange(localFieldId: Int, data: Any?, fieldId: Int): Boolean {
        // A data object that is not a MutableLiveData throws ClassCastException in its branch
        // before any flag is set; null passes the nullable cast.
        return when (localFieldId) {
            0 -> {
                data as MutableLiveData<*>?
                onChangeResult(fieldId)
            }
            1 -> {
                data as MutableLiveData<*>?
                onChangeQrCode(fieldId)
            }
            2 -> {
                data as MutableLiveData<*>?
                onChangeSuccess(fieldId)
            }
            3 -> {
                data as MutableLiveData<*>?
                onChangeHasPlan(fieldId)
            }
            4 -> {
                data as MutableLiveData<*>?
                onChangePrice(fieldId)
            }
            5 -> {
                data as MutableLiveData<*>?
                onChangeCount(fieldId)
            }
            6 -> {
                data as MutableLiveData<*>?
                onChangeBusy(fieldId)
            }
            7 -> {
                data as MutableLiveData<*>?
                onChangePending(fieldId)
            }
            else -> false
        }
    }

    fun onChangeQrCode(fieldId: Int): Boolean {
        // Only fieldId 0 marks the binding dirty; other field ids leave the flags alone and return
        // false.
        if (fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 2L }
            return true
        }
        return false
    }

    fun onChangeCount(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x20L }
            return true
        }
        return false
    }

    fun onChangePrice(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x10L }
            return true
        }
        return false
    }

    fun onChangeHasPlan(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 8L }
            return true
        }
        return false
    }

    fun onChangeBusy(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x40L }
            return true
        }
        return false
    }

    fun onChangeSuccess(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 4L }
            return true
        }
        return false
    }

    /**
     * Worked example: with the flags at 0, onChangeResult(0) leaves 0x1. The next pass matches
     * only the 0x301 read and the 0x301 view update, so only customersList rebinds.
     */
    fun onChangeResult(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 1L }
            return true
        }
        return false
    }

    private fun onChangePending(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) { mDirtyFlags = mDirtyFlags or 0x80L }
            return true
        }
        return false
    }

    /**
     * These ids match the ClickItemListener ids: 2 cancelButton, 3 changeButton, 4
     * subscribeButton, 5 manageButton, 6 logoutButton.
     */
    override fun onItemClick(resId: Int) {
        // cancelButton passes the view model and a fixed subscriptions URL to AppUtils.openUrl; a
        // null viewModel makes the tap do nothing.
        if (resId == 2) {
            viewModel?.apply {
                val items = AppConstants.items
                AppUtils.openUrl(this, "https://play.google.com/store/account/subscriptions?sku=SUBSCRIPTION_SKU&package=APP_PACKAGE_NAME")
            }

        } else if (resId == 3) {
            // changeButton navigates along R.id.action_contract_to_main.
            viewModel?.apply {
                val items = AppConstants.items
                AppUtils.navigateTo(R.id.action_contract_to_main, this)
            }
        } else if (resId == 4) {
            val contractViewModel = viewModel
            // Does nothing while the view model reports isProcessing.
            if (contractViewModel != null && !contractViewModel.isProcessing) {
                val appContext = MyApplication.appContext
                // The current activity is fetched through the application object, and the cast to
                // MainActivity throws if another activity type is current.
                val activity = (MyApplication.appContext as MyApplication).currentActivity
                (activity as MainActivity).onLogout(null)
            }
        } else if (resId == 5) {
            viewModel?.apply {
                val items = AppConstants.items
                // manageButton hands the view model to AppUtils.openManage.
                AppUtils.openManage(this)
            }
        } else if (resId == 6){
            viewModel?.apply {
                // Setting isSuccessData to false marks bit 0x4, so the next pass enables the four
                // plan buttons and sets planLayout to GONE.
                isSuccessData.value = false
                // Clearing isProcessing lets the subscribeButton branch act again on its next tap.
                isProcessing = false
            }

        }
    }

    /**
     * Called when the user swipes swipeRefresh; a null viewModel makes the gesture do nothing. The
     * spinner itself is driven by isBusy through bit 0x40, not by this method.
     */
    override fun onRefresh() {
        viewModel?.apply {
            loadUserInfo()
        }
    }

    /**
     * Bits 0x1 to 0x80 follow the localFieldId order in onFieldChange(); every mask in executeBindings() also includes
     * 0x300, so either upper bit re-reads and re-applies every source.
     */
    override fun executeBindings() {
        // Each bit marks one changed source; 0x200 is set in the constructor.
        var dirtyFlags = synchronized(this) {
            // Read and clear under the lock, so a change arriving during this pass sets a bit for
            // the next pass and is not lost.
            val flags = mDirtyFlags
            mDirtyFlags = 0L
            flags
        }
        // viewModel is read once per pass. Assigning the plain field sets no dirty bit, so a new
        // view model shows only after some bit causes another pass.
        val contractViewModel = viewModel
        var resultData: MutableLiveData<Array<ContractModel.Customer>>? = null
        var pendingData: MutableLiveData<Array<ContractModel.Customer>>? = null
        // Each view update runs under the same mask as the read block that fills its value, so
        // these defaults reach a view only after that block has overwritten them. With a null
        // viewModel those blocks yield false, GONE, null or empty values.
        var buttonsEnabled = false
        var refreshing = false
        var planVisibility = 0
        var emptyVisibility = 0
        var countVisibility = 0
        var barCode: String? = null
        var countString: String? = null
        var dateString: String? = null

        // 0x3ff covers bits 0 to 9, that is, the eight sources plus 0x100 and 0x200.
        if ((dirtyFlags and 0x3ffL) != 0L) {
            if ((dirtyFlags and 0x301L) != 0L) {
                resultData = contractViewModel?.resultData
                // The registration id matches the localFieldId in onFieldChange, so a later change
                // to this LiveData calls onFieldChange(0). Passing null drops any earlier
                // registration for that id.
                updateLiveDataRegistration(0, resultData)
                if (resultData != null) {
                    val customers = resultData.value
                }
            }
            if ((dirtyFlags and 0x302L) != 0L) {
                val messageData = contractViewModel?.messageData
                updateLiveDataRegistration(1, messageData)
                if (messageData != null) {
                    barCode = messageData.value
                }
            }
            val successFlags = dirtyFlags and 0x304L
            if (successFlags != 0L) {
                val isSuccessData = contractViewModel?.isSuccessData
                updateLiveDataRegistration(2, isSuccessData)
                // safeUnbox turns a null Boolean into false. An unset isSuccessData therefore
                // enables the buttons and hides planLayout.
                val success = safeUnbox(isSuccessData?.value)
                if (successFlags != 0L) {
                    // These bits go only into the local copy; mDirtyFlags was already cleared and
                    // keeps none of them.
                    dirtyFlags = dirtyFlags or (if (success) 32768L else 16384L)
                }
                // A successful result disables the four plan buttons and shows planLayout (0 is
                // VISIBLE, 8 is GONE).
                buttonsEnabled = !success
                planVisibility = if (success) View.VISIBLE else View.GONE
            }
            val hasPlanFlags = dirtyFlags and 0x308L
            if (hasPlanFlags != 0L) {
                val hasPlanData = contractViewModel?.isLoadingData
                updateLiveDataRegistration(3, hasPlanData)
                val hasPlan = safeUnbox(hasPlanData?.value)
                if (hasPlanFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (hasPlan) 8192L else 4096L)
                }
                // emptyLayout is VISIBLE only when hasPlan is true, otherwise GONE.
                emptyVisibility = if (hasPlan) View.VISIBLE else View.GONE
            }
            if ((dirtyFlags and 0x310L) != 0L) {
                val statusData = contractViewModel?.serviceEndDate
                updateLiveDataRegistration(4, statusData)
                val date = statusData?.value
                // The pattern is looked up from resources on every pass that carries this bit.
                val format = dateText.resources.getString(R.string.format_contract_date)
                dateString = ""
                // A null date or an empty format string leaves dateText blank instead of
                // formatting.
                if (date != null && format != "") {
                    // DateTimeFormatter.ofPattern throws IllegalArgumentException if the resource
                    // holds an invalid pattern.
                    dateString = DateTimeFormatter.ofPattern(format).format(date)
                }
            }
            val countFlags = dirtyFlags and 0x320L
            if (countFlags != 0L) {
                val busyData = contractViewModel?.contractId
                updateLiveDataRegistration(5, busyData)
                val count = busyData?.value
                // Worked example: a value of 42 gives countString "42" and a VISIBLE countLayout.
                // A null value unboxes to 0 and still sets countString to "0", but countLayout is
                // GONE.
                val countValue = safeUnbox(count)
                // A null count hides countLayout (GONE) rather than showing a default number.
                val countMissing = count == null
                if (countFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (countMissing) 2048L else 1024L)
                }
                countString = countValue.toString()
                countVisibility = if (countMissing) View.GONE else View.VISIBLE
            }
            if ((dirtyFlags and 0x340L) != 0L) {
                val busy = contractViewModel?.isBusy
                updateLiveDataRegistration(6, busy)
                // A null isBusy or a null value unboxes to false, which stops the spinner.
                refreshing = safeUnbox(busy?.value)
            }
            if ((dirtyFlags and 0x380L) != 0L) {
                pendingData = contractViewModel?.pendingData
                updateLiveDataRegistration(7, pendingData)
                if (pendingData != null) {
                    val customers = pendingData.value
                }
            }
        }
        // Each view update uses the same mask as the read that fills its value, so a view is
        // touched only when its own source or an upper bit changed.
        if ((dirtyFlags and 0x340L) != 0L) {
            SwipeRefreshBindings.setRefreshing(this.swipeRefresh, refreshing)
        }
        if ((dirtyFlags and 0x200L) != 0L) {
            SwipeRefreshBindings.setOnRefreshListener(this.swipeRefresh, this.mCallback)
            SwipeRefreshBindings.bindRefresh(this.swipeRefresh)
            // These listeners are set only under 0x200 because they never depend on a source
            // value.
            this.logoutButton.setOnClickListener(this.mListener5)
        }
        if ((dirtyFlags and 0x304L) != 0L) {
            // setOnClick sets the listener and then the clickable flag. When success is true the
            // four buttons keep their listeners but are no longer clickable.
            ViewBindingAdapter.setOnClick(this.subscribeButton, this.mListener2, buttonsEnabled)
            ViewBindingAdapter.setOnClick(this.manageButton, this.mListener4, buttonsEnabled)
            this.planLayout.setVisibility(planVisibility)
            ViewBindingAdapter.setOnClick(this.cancelButton, this.mListener3, buttonsEnabled)
            ViewBindingAdapter.setOnClick(this.changeButton, this.mListener, buttonsEnabled)
        }
        if ((dirtyFlags and 0x302L) != 0L) {
            // A null bar code is passed to QrView as an empty string.
            this.qrView.barCode = barCode ?: ""
            // qrBody is cleared and invalidate() forces a redraw whenever the bar code source
            // changes, even if the text is the same.
            this.qrView.qrBody = null
            this.qrView.invalidate()
        }
        if ((dirtyFlags and 0x320L) != 0L) {
            this.countLayout.setVisibility(countVisibility)
            BindingAdapters.setText(this.countText, countString)
        }
        // pendingData fills activeCustomersList and resultData fills customersList; each list
        // rebinds only on its own bit.
        if ((dirtyFlags and 0x380L) != 0L) {
            // Both lists receive the view model together with their LiveData holder rather than
            // its current value.
            RecyclerBinding.bind(contractViewModel, pendingData, activeCustomersList)
        }
        if ((dirtyFlags and 0x301L) != 0L) {
            RecyclerBinding.bind(contractViewModel, resultData, customersList)
        }
        if ((dirtyFlags and 0x308L) != 0L) {
            this.emptyLayout.setVisibility(emptyVisibility)
        }
        if ((dirtyFlags and 0x310L) != 0L) {
            BindingAdapters.setText(this.dateText, dateString)
        }
    }

    companion object {
        @JvmField
        val viewsWithIds = SparseIntArray().apply {
            // Slot 15 must stay in step with the index read in init.
            put(R.id.page_layout, 15)
        }
    }
}
