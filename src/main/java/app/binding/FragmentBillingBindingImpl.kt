/*
 * Binds a billing screen's views to its view model, turning taps and pull-to-refresh into numbered
 * actions and turning six observed LiveData values into text, visibility and enabled states. The
 * listeners built in the constructor carry the ids that onItemClick switches on. Each case either
 * launches a coroutine in the view model's scope or writes view-model LiveData. Those writes come
 * back through onFieldChange, which sets one low bit of mDirtyFlags per observed slot, and the
 * data-binding base class then runs executeBindings. That pass snapshots the bits, re-reads only
 * the groups whose masks overlap them and updates only the views tied to those groups.
 */
package app.binding

import android.text.Spanned
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.action.AppUtils
import app.auth.BillingManager
import app.auth.PeaceSignsApi
import app.billing.BusyCoroutine
import app.billing.TermsLoadedHandler
import app.billing.LoadTermsCoroutine
import app.billing.RestoreCoroutine
import app.billing.ShowEditTextCoroutine
import app.binding.adapter.BindingAdapters
import app.callbacks.CallbackListener
import app.dialog.BindingCallbacks
import app.dialog.ClickHandler
import app.dialog.ClickItemListener
import androidx.core.text.HtmlCompat
import app.util2.MessageBus
import app.binding.adapter.SwipeRefreshBindings

import com.android.billingclient.api.ProductDetails

import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The 6 passed to the base class is the number of observed LiveData slots. It matches slots 0 to
 * 5, which executeBindings registers with updateLiveDataRegistration and onFieldChange handles.
 */
class FragmentBillingBindingImpl(root: View) : FragmentBillingBinding(null, root, 6), ClickHandler, BindingCallbacks {

    /**
     * Each field keeps a bound view that executeBindings writes to. The number in its name is the
     * view's slot in the mapped-views array, not a view id.
     */
    val mboundView1: SwipeRefreshLayout
    val mboundView10: Button
    val mboundView11: Button
    val mboundView12: Button
    val mboundView13: Button
    val mboundView14: Button
    val mboundView15: LinearLayout
    val mboundView16: TextView
    val mboundView17: Button
    val mboundView2: LinearLayout
    val mboundView3: TextView
    val mboundView4: LinearLayout
    val mboundView5: LinearLayout
    val mboundView6: TextView
    val mboundView7: TextView
    val mboundView8: TextView
    val mboundView9: Button
    /**
     * Each listener is built once in the constructor and attached in the first binding pass, so
     * the same instance serves every later tap.
     */
    val mCallback155: ClickItemListener
    val mCallback156: ClickItemListener
    val mCallback158: ClickItemListener
    val mCallback159: CallbackListener
    val mCallback160: ClickItemListener
    val mCallback161: ClickItemListener
    val mCallback165: ClickItemListener
    val mCallback166: ClickItemListener
    /**
     * Starts with every bit set, but the constructor replaces it with 0x80 before anything reads
     * it. It is read and written only under the binding's lock.
     */
    var mDirtyFlags: Long = -1L
    
    init {
        // mapBindings collects the 20 tagged views into an array indexed by binding slot, using
        // sViewsWithIds to place the two views that are found by id.
        val mapBindings = ViewDataBinding.mapBindings(null, root, 20, null, sViewsWithIds)
        // Slots 18 and 19 are cast only to check their type; a layout with other view types there
        // throws ClassCastException during construction. They are not stored in fields.
        val mboundView19 = mapBindings[19] as NestedScrollView
        val mboundView18 = mapBindings[18] as LinearLayout
        (mapBindings[0] as FrameLayout).setTag(null as Any?)
        mboundView1 = mapBindings[1] as SwipeRefreshLayout
        mboundView1.setTag(null as Any?)
        mboundView10 = mapBindings[10] as Button
        mboundView10.setTag(null as Any?)
        mboundView11 = mapBindings[11] as Button
        mboundView11.setTag(null as Any?)
        mboundView12 = mapBindings[12] as Button
        mboundView12.setTag(null as Any?)
        mboundView13 = mapBindings[13] as Button
        mboundView13.setTag(null as Any?)
        mboundView14 = mapBindings[14] as Button
        mboundView14.setTag(null as Any?)
        mboundView15 = mapBindings[15] as LinearLayout
        mboundView15.setTag(null as Any?)
        mboundView16 = mapBindings[16] as TextView
        mboundView16.setTag(null as Any?)
        mboundView17 = mapBindings[17] as Button
        mboundView17.setTag(null as Any?)
        mboundView2 = mapBindings[2] as LinearLayout
        mboundView2.setTag(null as Any?)
        mboundView3 = mapBindings[3] as TextView
        mboundView3.setTag(null as Any?)
        mboundView4 = mapBindings[4] as LinearLayout
        mboundView4.setTag(null as Any?)
        mboundView5 = mapBindings[5] as LinearLayout
        mboundView5.setTag(null as Any?)
        mboundView6 = mapBindings[6] as TextView
        mboundView6.setTag(null as Any?)
        mboundView7 = mapBindings[7] as TextView
        mboundView7.setTag(null as Any?)
        mboundView8 = mapBindings[8] as TextView
        mboundView8.setTag(null as Any?)
        mboundView9 = mapBindings[9] as Button
        mboundView9.setTag(null as Any?)
        // setRootTag records this binding on the root view, so the binding can later be looked up
        // from that view.
        setRootTag(root)
        // The callback ids are the cases in handleClick: 155→2 (mboundView9), 156→3
        // (mboundView10), 160→4 (mboundView11), 161→5 (mboundView12), 165→6 (mboundView13), 166→7
        // (mboundView14), 158→8 (mboundView17). Pull-to-refresh on mboundView1 also uses 6, so it
        // behaves like mboundView13.
        mCallback159 = CallbackListener(6, this)
        mCallback165 = ClickItemListener(this, 6)
        mCallback156 = ClickItemListener(this, 3)
        mCallback155 = ClickItemListener(this, 2)
        mCallback160 = ClickItemListener(this, 4)
        mCallback166 = ClickItemListener(this, 7)
        mCallback161 = ClickItemListener(this, 5)
        mCallback158 = ClickItemListener(this, 8)
        synchronized(this) {
            // Only bit 0x80 is set here, but every group mask in executeBindings (0xc1, 0xca,
            // 0xc4, 0xc8, 0xd0, 0xe0) includes 0x80. So the first pass evaluates every expression
            // and also wires the click listeners.
            mDirtyFlags = 128L
        }
        // requestRebind schedules a binding pass rather than running one now, so a viewModel set
        // right after construction is already in place when the 0x80 pass reads it.
        requestRebind()
    }
    
    companion object {
        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray()
        
        /**
         * Views 18 and 19 have no bindings but are mapped by id, so the bottom sheet and scroll
         * view ids used in handleClick resolve to slots 18 and 19 of the 20 mapped views.
         */
        init {
            sViewsWithIds.put(R.id.peaceSignsBottomSheet, 18)
            sViewsWithIds.put(R.id.nestedScrollview, 19)
        }
        
    }
    
    /**
     * Dispatches on the id each listener was built with. Every case reads viewModel once into a
     * local and does nothing when it is null. Ids outside 2 to 8 return at once.
     */
    override fun onItemClick(position: Int) {
        when (position) {
            2 -> {
                // viewModel != null
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val application = MyApplication.appContext as MyApplication
                    // the free trial offer id is looked up once and then cached
                    if (viewModel.freeTrial == null) {
                        // Once freeTrial holds a non-null value it is never looked up again. If
                        // extras has no "freetrial" entry, freeTrial stays null and the lookup
                        // repeats on the next tap.
                        val offerIds = viewModel.extras!!
                        viewModel.freeTrial = offerIds["freetrial"] as String?
                    }
                    // The restore runs on the main dispatcher inside viewModelScope, so it is
                    // cancelled when the view model is cleared.
                    viewModel.viewModelScope.launch(Dispatchers.Main, block = RestoreCoroutine(viewModel, application))
                }
            }
            3 -> {
                // viewModel != null
                val viewModel = this.viewModel
                if (viewModel != null) {
                    // Busy is checked and then set before launching, so a second tap while busy
                    // does not start a second BusyCoroutine.
                    val isBusy = viewModel.isBusy.getValue()
                    // Comparing with == true treats a null isBusy like false, so an unset flag
                    // lets the action start.
                    val alreadyBusy = isBusy == true
                    if (alreadyBusy) {
                        return
                    }
                    val isBusyStatus = true
                    // This write also comes back through slot 2 and bit 0x4. The next pass
                    // therefore runs the 0xc4 group and hands true to mboundView1's refreshing
                    // state while BusyCoroutine runs.
                    viewModel.isBusy.setValue(isBusyStatus)
                    viewModel.viewModelScope.launch(Dispatchers.Main, block = BusyCoroutine(viewModel))
                }
            }
            4 -> {
                // viewModel != null
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val productDetails = viewModel.productDetails
                    // A missing details value or a missing offer list ends the tap without
                    // launching anything.
                    if (productDetails.value == null) {
                        return
                    }
                    val details = productDetails.getValue()!!
                    val groups = details.subscriptionOfferDetails
                    if (groups == null) {
                        return
                    }
                    // The action goes ahead only when the product has at least one subscription
                    // offer. The first offer's tags are logged, comma-separated.
                    val group = groups.firstOrNull() ?: return
                    val currentApplicationContext = MyApplication.appContext as MyApplication
                    val groupTags = group.offerTags
                    val msg = groupTags.joinToString(separator = ", ")
                    Log.d("test", msg)
                    // Only the view model and the application context go to ShowEditTextCoroutine.
                    // The offer found above is used only for the log line.
                    viewModel.viewModelScope.launch(Dispatchers.Main, block = ShowEditTextCoroutine(viewModel, currentApplicationContext))
                }
            }
            5 -> {
                // viewModel != null
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val termsText = viewModel.termsText
                    val hasTermsText = termsText != null
                    // With the terms text, the bottom sheet opens to show it and nothing is loaded.
                    // Otherwise busy is set and terms are loaded, with TermsLoadedHandler tagged 1 run
                    // on completion.
                    if (hasTermsText) {
                        viewModel.pendingAction.setValue(termsText)
                        // Setting pendingAction raises slot 0, so the next pass shows mboundView15
                        // and renders the text in mboundView16 as HTML.
                        AppUtils.slideUp(viewModel, R.id.peaceSignsBottomSheet)
                        return
                    }
                    val isBusyStatus = true
                    viewModel.isBusy.setValue(isBusyStatus)
                    val peaceSignsInstance = PeaceSignsApi.instance
                    // invokeOnCompletion runs the handler when the job ends for any reason,
                    // including failure or cancellation, so TermsLoadedHandler sees every outcome
                    // of the load.
                    viewModel.viewModelScope.launch(Dispatchers.Main, block = LoadTermsCoroutine(peaceSignsInstance, viewModel))
                        .invokeOnCompletion(TermsLoadedHandler(viewModel, 1))
                }
            }
            6 -> {
                // viewModel != null
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val privacyText = viewModel.privacyText
                    val hasPrivacyText = privacyText != null
                    // This is the same flow as case 5, keyed on the privacy text, with TermsLoadedHandler
                    // tagged 0.
                    if (hasPrivacyText) {
                        viewModel.pendingAction.setValue(privacyText)
                        AppUtils.slideUp(viewModel, R.id.peaceSignsBottomSheet)
                        return
                    }
                    val isBusyStatus = true
                    viewModel.isBusy.setValue(isBusyStatus)
                    val peaceSignsInstance = PeaceSignsApi.instance
                    viewModel.viewModelScope.launch(Dispatchers.Main, block = LoadTermsCoroutine(peaceSignsInstance, viewModel))
                        .invokeOnCompletion(TermsLoadedHandler(viewModel, 0))
                }
            }
            7 -> {
                // viewModel != null
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val billingManager: BillingManager = BillingManager.instance
                    val billingClient = billingManager.getBillingClient()
                    val billingClientState = billingClient.connectionState
                    // 1 = connecting, 2 = connected
                    if (billingClientState == 1 || billingClientState == 2) {
                        // Only a client that is connecting or connected is told to end its
                        // connection. Any other state goes straight to clearing the manager.
                        billingManager.getBillingClient().endConnection()
                    }
                    // The callback and client are cleared whether or not a connection was ended,
                    // so the manager holds no client after leaving this screen.
                    billingManager.pendingCallback = null
                    billingManager.client = null
                    // Navigation comes last, after the billing client has been released.
                    AppUtils.navigateBack(viewModel)
                }
            }
            8 -> {
                // viewModel != null
                val viewModel = this.viewModel
                if (viewModel != null) {
                    // The sheet slides down over 300 ms. Clearing pendingAction then hides
                    // mboundView15 and empties mboundView16 on the next binding pass, and the
                    // scroll view is reset to its start.
                    AppUtils.slideDown(viewModel, R.id.peaceSignsBottomSheet, 300L, null)
                    viewModel.pendingAction.value = null as String?
                    MessageBus.instance.post(viewModel, "ResetScroll", R.id.nestedScrollview)
                }
            }
            else -> return
        }
    }
    
    /**
     * This clears the busy flag, which stops the refresh indicator through the isBusy group. It
     * does nothing when no viewModel is bound.
     */
    override fun onRefresh() {
        val viewModel = this.viewModel
        if (viewModel != null) {
            viewModel.isBusy.setValue(false)
        }
    }
    
    /**
     * Each group mask is one field bit plus 0xc0, so a change in one LiveData re-reads only its
     * group, while the initial 0x80 pass reads them all. For example, an isEnabled change sets
     * 0x2, which overlaps only 0xca, and that group then also triggers the grace re-read through
     * its branch bits.
     */
    override fun executeBindings() {
        var mBindingFlags: Long
        // The flags are read and cleared under the lock, so a LiveData change that arrives while
        // this pass runs marks a fresh pass instead of being lost.
        synchronized(this) {
            mBindingFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        val viewModel = this.viewModel
        // These defaults never reach a view when their group did not run, because every view write
        // below is guarded by the same mask as the matching read.
        var pendingActionIsNull = false
        var inGracePeriodValue: Boolean? = null
        var detailsDescription: String? = null
        var priceText: String? = null
        var inGracePeriod: MutableLiveData<Boolean>? = null
        var gracePeriodVisibility = 0
        var notEnabled = false
        var enabled = false
        var pendingActionValue: String? = null
        var pendingActionVisibility = 0
        var detailsTitle: String? = null
        var settlementMessage: String? = null
        var busy = false
        // the bits above 0xff only record which branch each expression took
        if ((mBindingFlags and 0xffL) != 0L) {
            if ((mBindingFlags and 0xc1L) != 0L) {
                val pendingAction = viewModel?.pendingAction
                // updateLiveDataRegistration observes this LiveData in slot 0 and replaces any
                // earlier one there, so its changes reach onFieldChange. Without a viewModel, null
                // is passed and the slot is left unobserved.
                updateLiveDataRegistration(0, pendingAction)
                pendingActionValue = pendingAction?.value as String?
                val hasPendingAction = pendingActionValue != null
                // pendingActionIsNull later decides between showing an empty string and converting
                // the value from HTML.
                pendingActionIsNull = pendingActionValue == null
                mBindingFlags = mBindingFlags or if (hasPendingAction) 0x2000L else 0x1000L
                mBindingFlags = mBindingFlags or if (pendingActionIsNull) 0x800000L else 0x400000L
                // 0 is View.VISIBLE and 8 is View.GONE, so mboundView15 shows only while there is
                // a pending action.
                pendingActionVisibility = if (hasPendingAction) View.VISIBLE else View.GONE
            }
            if ((mBindingFlags and 0xcaL) != 0L) {
                val isEnabled = viewModel?.isEnabled
                updateLiveDataRegistration(1, isEnabled)
                // safeUnbox turns a null Boolean into false, so a missing viewModel or an unset
                // isEnabled counts as disabled.
                enabled = ViewDataBinding.safeUnbox(isEnabled?.value)
                mBindingFlags = mBindingFlags or if (enabled) 0x8000L else 0x4000L
                notEnabled = !enabled
                mBindingFlags = mBindingFlags or if (notEnabled) 0x80000L else 0x40000L
            }
            if ((mBindingFlags and 0xc4L) != 0L) {
                val isBusy = viewModel?.isBusy
                updateLiveDataRegistration(2, isBusy)
                // A null isBusy likewise reads as not busy.
                busy = ViewDataBinding.safeUnbox(isBusy?.value)
            }
            if ((mBindingFlags and 0xc8L) != 0L) {
                inGracePeriod = viewModel?.isInGracePeriod
                updateLiveDataRegistration(3, inGracePeriod)
                // The raw value is kept so the later grace check can fall back to it when the
                // LiveData reference is null.
                inGracePeriodValue = inGracePeriod?.value
                val inGrace = ViewDataBinding.safeUnbox(inGracePeriodValue)
                mBindingFlags = mBindingFlags or if (inGrace) 0x200L else 0x100L
                gracePeriodVisibility = if (inGrace) View.VISIBLE else View.GONE
            }
            if ((mBindingFlags and 0xd0L) != 0L) {
                val productDetails = viewModel?.productDetails
                updateLiveDataRegistration(4, productDetails)
                // With no details, the title and description stay null, and their text views are
                // given null.
                val details = productDetails?.value
                var offers: List<ProductDetails.SubscriptionOfferDetails>? = null
                if (details != null) {
                    detailsDescription = details.description
                    offers = details.subscriptionOfferDetails
                    detailsTitle = details.title
                }
                // The price comes from the first phase of the first offer. With no details, no
                // offers or no phases, null is passed to the offer_price format.
                val offer = if (offers != null) (if (offers.size <= 0) null else offers[0]) else null
                val pricingPhases = offer?.pricingPhases
                val phaseList = pricingPhases?.pricingPhaseList
                val firstPhase = if (phaseList != null) (if (phaseList.size <= 0) null else phaseList[0]) else null
                val formattedPrice = firstPhase?.formattedPrice
                // getString always returns a string here, so mboundView8 gets the formatted
                // offer_price text even when formattedPrice is null.
                priceText = mboundView8.resources.getString(R.string.offer_price, formattedPrice)
            }
            if ((mBindingFlags and 0xe0L) != 0L) {
                val message = viewModel?.settlementMessage
                updateLiveDataRegistration(5, message)
                // The message goes straight into mboundView3, and a null is passed on as it is.
                settlementMessage = message?.value
            }
        }
        // Bit 0x400000 is set only when pendingAction is non-null, so this can be true only for a
        // non-null value.
        var emptyPendingAction = (mBindingFlags and 0x400000L) != 0L && pendingActionValue === ""
        var notInGracePeriod = false
        // 0x8000 and 0x80000 are the two outcomes of the isEnabled group, so grace period is
        // re-read whenever that group ran. If the LiveData is null, the value captured earlier is
        // used.
        if ((mBindingFlags and 0x88000L) != 0L) {
            if (viewModel != null) {
                // With no viewModel, inGracePeriod is null by this point, so slot 3 is registered
                // with null.
                inGracePeriod = viewModel.isInGracePeriod
            }
            updateLiveDataRegistration(3, inGracePeriod)
            // safeUnbox maps null to false, so an unknown grace state counts as not in grace. For
            // example, enabled=true with isInGracePeriod unset gives notInGracePeriod=true and
            // therefore purchaseEnabled=true.
            notInGracePeriod = !ViewDataBinding.safeUnbox(if (inGracePeriod != null) inGracePeriod.value else inGracePeriodValue)
        }
        var purchaseEnabled = false
        var optionsVisibility = 0
        var unavailableVisibility = 0
        if ((mBindingFlags and 0xcaL) != 0L) {
            // Purchase needs enabled and not in grace; "unavailable" needs not enabled and not in
            // grace. For example, enabled=true and grace=false shows mboundView5 and enables
            // buttons 9–11. With grace=true, mboundView4 and mboundView5 are both gone and only
            // mboundView2 shows.
            purchaseEnabled = if (enabled) notInGracePeriod else false
            val unavailable = if (notEnabled) notInGracePeriod else false
            mBindingFlags = mBindingFlags or if (purchaseEnabled) 0x200000L else 0x100000L
            mBindingFlags = mBindingFlags or if (unavailable) 0x20000L else 0x10000L
            optionsVisibility = if (purchaseEnabled) View.VISIBLE else View.GONE
            unavailableVisibility = if (unavailable) View.VISIBLE else View.GONE
        }
        if ((mBindingFlags and 0xc1L) != 0L) {
            // A null pending action is shown as "" rather than converted, so StringUtils.toSpanned
            // is called only for the 0x400 branch.
            if (pendingActionIsNull) {
                emptyPendingAction = true
            }
            mBindingFlags = mBindingFlags or if (emptyPendingAction) 0x800L else 0x400L
        } else {
            emptyPendingAction = false
        }
        // fromHtml runs only on the 0x400 branch, which needs a non-null value that did not take
        // the empty branch. A null value sets 0x800 through pendingActionIsNull, so mboundView16
        // gets "" instead.
        val spanned: Spanned? = if ((mBindingFlags and 0x400L) != 0L) HtmlCompat.fromHtml(pendingActionValue.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY) else null
        val pendingActionText: CharSequence? = if ((mBindingFlags and 0xc1L) != 0L) (if (emptyPendingAction) "" else spanned) else null
        if ((mBindingFlags and 0xc4L) != 0L) {
            SwipeRefreshBindings.setRefreshing(mboundView1, busy)
        }
        // The listeners are set once, on the pass carrying bit 0x80, not on every data change.
        if ((mBindingFlags and 0x80L) != 0L) {
            SwipeRefreshBindings.setOnRefreshListener(mboundView1, mCallback159)
            SwipeRefreshBindings.bindRefresh(mboundView1)
            mboundView10.setOnClickListener(mCallback156)
            mboundView11.setOnClickListener(mCallback160)
            mboundView12.setOnClickListener(mCallback161)
            mboundView13.setOnClickListener(mCallback165)
            mboundView14.setOnClickListener(mCallback166)
            mboundView17.setOnClickListener(mCallback158)
            mboundView9.setOnClickListener(mCallback155)
        }
        if ((mBindingFlags and 0xcaL) != 0L) {
            // Buttons 9, 10 and 11 share purchaseEnabled. Buttons 12, 13, 14 and 17 are never
            // disabled here.
            mboundView10.setEnabled(purchaseEnabled)
            mboundView11.setEnabled(purchaseEnabled)
            mboundView4.setVisibility(unavailableVisibility)
            mboundView5.setVisibility(optionsVisibility)
            mboundView9.setEnabled(purchaseEnabled)
        }
        if ((mBindingFlags and 0xc1L) != 0L) {
            mboundView15.setVisibility(pendingActionVisibility)
            BindingAdapters.setText(mboundView16, pendingActionText)
        }
        if ((mBindingFlags and 0xc8L) != 0L) {
            mboundView2.setVisibility(gracePeriodVisibility)
        }
        if ((mBindingFlags and 0xe0L) != 0L) {
            BindingAdapters.setText(mboundView3, settlementMessage)
        }
        if ((mBindingFlags and 0xd0L) != 0L) {
            BindingAdapters.setText(mboundView6, detailsTitle)
            BindingAdapters.setText(mboundView7, detailsDescription)
            BindingAdapters.setText(mboundView8, priceText)
        }
    }
    
    /**
     * Any set bit, including the initial 0x80, counts as pending work.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return (mDirtyFlags != 0L)
        }
    }
    
    /**
     * localFieldId is the slot given to updateLiveDataRegistration. Each handler sets the matching
     * low bit (0→0x1, 1→0x2, 2→0x4, 3→0x8, 4→0x10, 5→0x20) whatever its name, and only for fieldId
     * 0.
     */
    override fun onFieldChange(localFieldId: Int, weakReference: Any?, fieldId: Int): Boolean {
        var status = false
        when (localFieldId) {
            0 -> {
                status = onChangeViewModel(fieldId)
            }
            
            1 -> {
                status = onChangeIsEnabled(fieldId)
            }
            
            2 -> {
                status = onChangeBusyState(fieldId)
            }
            
            3 -> {
                status = onChangeIsBusy(fieldId)
            }
            
            4 -> {
                status = onChangeDataField(fieldId)
            }
            
            5 -> {
                // Slot 5, settlementMessage, is handled inline rather than through a helper,
                // setting bit 0x20 for the 0xe0 group that writes mboundView3.
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x20L
                    }
                    status = true
                }
            }
        }
        return status
    }
    
    /**
     * Slot 4, productDetails, sets 0x10, which re-runs the 0xd0 group for title, description and
     * price. Other field ids return false and mark nothing.
     */
    fun onChangeDataField(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x10L
                return true
            }
        }
        return false
    }
    
    /**
     * Slot 0, pendingAction, sets 0x1, which re-runs the 0xc1 group that drives mboundView15 and
     * mboundView16.
     */
    fun onChangeViewModel(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 1L
                return true
            }
        }
        return false
    }
    
    /**
     * Slot 3, isInGracePeriod, sets 0x8, which re-runs the 0xc8 group that sets mboundView2's
     * visibility.
     */
    fun onChangeIsBusy(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 8L
                return true
            }
        }
        return false
    }
    
    /**
     * Slot 1, isEnabled, sets 0x2 for the 0xca group. That group also re-reads the grace state
     * before it decides the purchase and unavailable panels.
     */
    fun onChangeIsEnabled(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 2L
                return true
            }
        }
        return false
    }
    
    /**
     * Slot 2, isBusy, sets 0x4 for the 0xc4 group, which passes the busy value to mboundView1's
     * refreshing state.
     */
    fun onChangeBusyState(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 4L
                return true
            }
        }
        return false
    }
}
