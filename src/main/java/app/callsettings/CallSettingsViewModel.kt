/*
 * Holds the editable call schedule as LiveData: either one daily time or seven per-weekday times,
 * plus an ignore period. Loading and saving go through CallConfigLoadAction and
 * CallConfigSaveAction, launched on the main dispatcher and guarded by the inherited isBusy flag,
 * which those actions clear when they finish. Saving validates first and then builds a
 * CallConfigModel snapshot of the current values, and resuming reloads from the server.
 */
package app.callsettings

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.billing.FunctionObserver
import app.callbacks.SingleArgCallback
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.CallConfigModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class CallSettingsViewModel : ViewModel(), ViewModel.IMenuItemListener {

    companion object {
        /**
         * Indexed by weekday slot with 0 as Sunday; the validation loop reads only indices 0 to 6.
         */
        private val dayNames = arrayOf("日", "月", "火", "水", "木", "金", "土", "日")
    }

    /**
     * Server record id, null until a load sets it, and sent back on save.
     */
    internal var id: Int? = null
    internal var isEnabled: Boolean = false

    internal val ignoreType = MutableLiveData<Short>()
    internal val isIgnoreEnabled = MutableLiveData(false)
    internal val ignoreDays = MutableLiveData<Int>()
    internal val ignoreStartDate = MutableLiveData<LocalDate>()
    internal val ignoreEndDate = MutableLiveData<LocalDate>()

    @JvmField
    internal val isOneTimeType = MutableLiveData<Boolean>()
    @JvmField
    internal val callTime = MutableLiveData<LocalTime>()

    @JvmField
    internal val callTimes = MediatorLiveData<Array<MutableLiveData<LocalTime?>>>()

    init {
        val isVip = MutableLiveData(false)

        // Seven per-weekday slots, Sunday first to match dayNames, each defaulting to 10:00. A
        // null slot means no call that day.
        callTimes.value = arrayOf(
                MutableLiveData(LocalTime.of(10, 0)),
                MutableLiveData(LocalTime.of(10, 0)),
                MutableLiveData(LocalTime.of(10, 0)),
                MutableLiveData(LocalTime.of(10, 0)),
                MutableLiveData(LocalTime.of(10, 0)),
                MutableLiveData(LocalTime.of(10, 0)),
                MutableLiveData(LocalTime.of(10, 0)))

        val callTimesUpdater = SingleArgCallback(9, this)
        // MediatorLiveData runs this observer whenever isOneTimeType changes, as long as callTimes
        // itself has an active observer.
        callTimes.addSource(isOneTimeType, FunctionObserver(callTimesUpdater))

        val application = MyApplication.appContext as MyApplication
        // Requires a logged-in user; a null loginResult throws here.
        isVip.value = application.loginResult!!.loginType == 2.toShort()
    }

    internal fun clearCallTime(index: Int) {
        // Valid indices are 0 (Sunday) to 6, and any other index throws.
        callTimes.value!![index].setValue(null)
    }

    internal fun loadCallConfig() {
        // A load or save already in progress makes this a no-op.
        if (isBusy.value == true) return

        val loader = PeaceSignsApi.instance
        isBusy.setValue(true)
        viewModelScope.launch(Dispatchers.Main) {
            CallConfigLoadAction(this@CallSettingsViewModel, loader).invoke(this)
        }
    }

    internal fun saveCallConfig() {
        // An empty string means valid, and gap errors are appended below, separated by newlines.
        var errorMsg: String? = if (isOneTimeType.value == true) {
            if (callTimes.value?.any { it.value != null } == true) "" else "安否確認時刻を１件以上登録してください"
        } else {
            if (callTime.value == null) "安否確認時刻を設定してください" else ""
        }

        // Adjacent days (Saturday wraps to Sunday) must be at least two hours apart
        if (isOneTimeType.value == true) {
            callTimes.value?.let {
                for (i in 0..6) {
                    val i0 = i
                    val i1 = if (i == 6) 0 else i + 1
                    val v0 = it[i0]
                    val v1 = it[i1]
                    if (v0.value == null || v1.value == null) continue

                    val s0 = v0.value!!.toSecondOfDay()
                    // Adding a day to the next slot measures the forward gap. For example, Monday
                    // 23:00 is 82800 and Tuesday 00:30 is 1800 + 86400 = 88200, a gap of 5400 s.
                    // That is under 7200, so the pair is rejected.
                    val s1 = v1.value!!.toSecondOfDay() + 24 * 60 * 60
                    if (s1 - s0 < 2 * 60 * 60) {
                        if (errorMsg != "") errorMsg += "\n"
                        errorMsg += "${dayNames[i0]}曜日と${dayNames[i1]}曜日の時間の間隔を２時間以上に設定してください。"
                    }
                }
            }
        }

        if (!errorMsg.isNullOrEmpty()) {
            AppUtils.showAlert(this, errorMsg, null)
            return
        }

        // Validation runs even while busy, so errors still show when a request is pending.
        if (isBusy.value == true) return

        val loader = PeaceSignsApi.instance
        val callConfig = CallConfigModel().apply {
            id = this@CallSettingsViewModel.id
            callTimeType = if (isOneTimeType.value == true) 1 else 0
            callTime = this@CallSettingsViewModel.callTime.value
            // The chosen ignore type is sent only when the switch is on, and 0 is sent otherwise.
            ignoreType = if (isIgnoreEnabled.value == true) this@CallSettingsViewModel.ignoreType.value ?: 0 else 0
            ignoreDays = (this@CallSettingsViewModel.ignoreDays.value ?: 0).toShort()
            ignoreStartDate = this@CallSettingsViewModel.ignoreStartDate.value
            ignoreEndDate = this@CallSettingsViewModel.ignoreEndDate.value
            // The values are copied into a new array, so later edits to the slots do not change
            // this request.
            callTimes = this@CallSettingsViewModel.callTimes.value!!.map { it.value }.toTypedArray()
            noReplyAlert = 1
        }
        isBusy.setValue(true)
        viewModelScope.launch(Dispatchers.Main) {
            CallConfigSaveAction(this@CallSettingsViewModel, loader, callConfig).invoke(this)
        }
    }

    /**
     * Every menu item triggers a save, and id is ignored.
     */
    override fun onMenuItemClicked(id: Int) {
        saveCallConfig()
    }

    override fun onResume() {
        super.onResume()
        loadCallConfig()
    }
}
