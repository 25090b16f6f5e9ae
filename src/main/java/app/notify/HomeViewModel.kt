/*
 * Holds the home screen's state: the header colour, the urgent answer, the status flags and the
 * chain of confirm dialogs. colorLiveData is recomputed whenever urgentReceive changes.
 * refreshUrgent sets busy and launches refreshStatusAndClearBusy, which clears it. onResume
 * re-arms the alarm when resumeRefresh asks for it, refreshes, starts the two light animations and
 * handles the one-time price notice; onStop and Refresher.stop stop those animations. Dialogs and
 * animations are driven only by MessageBus posts, so they do nothing unless the screen has
 * subscribed to those keys.
 */
package app.notify

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import app.util2.MessageBus
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.UrgentReceiveModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDateTime

/**
 * View model for the home screen; the header colour follows the login type and the state of the
 * urgent answer.
 */
class HomeViewModel : ViewModel() {
    // ログイン種別が2か
    val isSpecialLogin = MutableLiveData<Boolean>(false)
    // 状態に応じた色
    val colorLiveData = MediatorLiveData<Int>()

    var dirty: Boolean = false
    // 再開時にアラームを再設定する
    var resumeRefresh: Boolean = false
    // 選択中
    val selectedIndex = MutableLiveData<Int>(-1)

    /**
     * The cast throws if the application context is not a MyApplication.
     */
    val app: MyApplication = MyApplication.appContext as MyApplication
    // 緊急回答
    var urgentReceive = MutableLiveData<UrgentReceiveModel?>()
    // 緊急回答確認ダイアログ通信モデル
    val notifyConfirm = MutableLiveData<UrgentReceiveModel?>()

    var pendingAlarm = MutableLiveData<Any?>()
    var pendingGps = MutableLiveData<Any?>()
    var alarmConfirmShown = MutableLiveData<Boolean>(false)
    var gpsConfirmShown = MutableLiveData<Boolean>(false)
    // 緊急回答確認ダイアログ表示
    var hasNotifyConfirm = MutableLiveData<Boolean>(false)

    // 送信済みインジケータ
    var sendDone = MutableLiveData<Boolean>(false)

    // 次の緊急回答 (status の urgents[1])
    val pendingConfirm = MutableLiveData<UrgentReceiveModel?>()
    // 次のアラーム時刻 (status の NextAlermTime)
    val applyTime = MutableLiveData<LocalDateTime?>()
    // status のフラグ
    val isLoginTarget = MutableLiveData<Boolean>(false)
    val hasMessage = MutableLiveData<Boolean>(false)
    val isConfirmed = MutableLiveData<Boolean>(false)

    /**
     * Runs when the tutorial "Thanks" dialog closes; the pending confirm dialogs follow it, as they
     * do when no tutorial is shown.
     */
    /** The home chart's visibility; the status carries no chart, so it stays hidden. */
    val chartVisible = MutableLiveData<Boolean>(false)
    /** Hides the answer-type button; it shows unless set. */
    val answerTypeHidden = MutableLiveData<Boolean>(false)
    /** The home screen's two animations, stopped before it navigates away (as onStop does). */
    val refresher = Refresher()

    inner class Refresher {
        fun stop() {
            MessageBus.post(this@HomeViewModel, "StopAnimation", R.id.light_left)
            MessageBus.post(this@HomeViewModel, "StopAnimation", R.id.light_right)
        }
    }

    /**
     * This delegates straight to showPendingConfirms, so the end of the tutorial starts the same
     * alarm, GPS and notify chain.
     */
    fun step2Callback() {
        showPendingConfirms()
    }

    /**
     * Order matters. isSpecialLogin must be set before the first resolveColor, which reads it, and
     * addSource then recolours the header on every urgentReceive change.
     */
    init {
        // Throws if loginResult is null, so this view model can only be created after login has
        // completed.
        isSpecialLogin.value = app.loginResult!!.loginType == 2.toShort()
        // 初期色
        colorLiveData.value = resolveColor()
        // 緊急回答の変化で色を更新
        colorLiveData.addSource(urgentReceive) { colorLiveData.value = resolveColor() }
    }

    /**
     * The colour is the header colour unless the login type is 2. Then it is NG with no urgent
     * answer, urgent when answerCD is null, OK when answerType is 2, otherwise new.
     */
    fun resolveColor(): Int {
        // Example: with loginType 2 and an urgent answer whose answerCD is set and answerType is
        // 1, the result is colorUrgentNew; with answerType 2 it is colorUrgentOK. Any other login
        // type gives colorHeader whatever urgentReceive holds.
        return app.resources.getColor(
            if (isSpecialLogin.value != true) R.color.colorHeader else {
                if (urgentReceive.value == null) R.color.colorUrgentNG else {
                    if (urgentReceive.value!!.answerCD == null) R.color.colorUrgent else {
                        if (urgentReceive.value!!.answerType == 2.toShort()) R.color.colorUrgentOK else R.color.colorUrgentNew}
                }
            }, null)
    }

    /**
     * Shows at most one dialog per call, in the order alarm, GPS, notify. The alarm and GPS posts
     * pass this method back as their callback, so the next pending dialog can follow. A pref value
     * of 0 means not yet shown.
     */
    fun showPendingConfirms() {
        // 未表示の確認ダイアログを表示
        val alarmShown = AppHelper.getIntPref(app, "alarm_confirmhown")
        val gpsShown = AppHelper.getIntPref(app, "gps_confirmhown")
        // Example: an alarm pref of 1 and a GPS pref of 0 skip the alarm and post ShowGpsConfirm.
        // Once its answer stores 1 or -1 and the passed callback is called, the next call reaches
        // the notify check.
        if (alarmShown == 0) MessageBus.post(this, "ShowAlarmConfirm", { showPendingConfirms() })
        else if (gpsShown == 0) MessageBus.post(this, "ShowGpsConfirm", { showPendingConfirms() })
        else if (hasNotifyConfirm.value == true) MessageBus.post(this, "ShowNotifyConfirm", null)
    }

    fun refreshUrgent() {
        // Get latest status (most recent)
        val api = PeaceSignsApi.getInstance()

        // Busy（通信中）
        isBusy().value = true;

        // This runs on Main because refreshStatusAndClearBusy writes LiveData values, and setValue
        // is allowed only on the main thread. The job is cancelled with the view model's scope.
        viewModelScope.launch(Dispatchers.Main) { refreshStatusAndClearBusy(this@HomeViewModel, api) }
    }

    override fun onResume() {
        super.onResume()
        // アラーム再設定
        if (resumeRefresh) {
            val t = AppHelper.getNextAlarmTime(app);
            // Only a positive next alarm time is scheduled.
            if (t > 0) AppUtils.scheduleAlarm(app, t, false)
            // The flag is reset even when nothing was scheduled, so the alarm is re-armed at most
            // once for each request.
            resumeRefresh = false;
        }

        // Refresh always
        refreshUrgent()

        // Ensure animation start
        MessageBus.post(this, "StartAnimation", R.id.light_left)
        MessageBus.post(this, "StartAnimation", R.id.light_right)

        // Invoke price change message
        if(AppHelper.getBooleanPref(app, "price_change_notice", false)) {
            // The flag is removed before launching, so the notice runs only once even if the
            // coroutine fails.
            val p = AppHelper.getAppPrefs(app).edit()
            // apply writes to disk later but updates the in-memory prefs at once, so a quick
            // second resume no longer sees the flag.
            p.remove("price_change_notice").apply()

            // Async operation
            viewModelScope.launch(Dispatchers.Main) { loadStatus(this) }
        }
    }

    /**
     * Stops the same two animations started in onResume.
     */
    override fun onStop() {
        super.onStop()
        // Ensure animation stop
        MessageBus.post(this, "StopAnimation", R.id.light_left)
        MessageBus.post(this, "StopAnimation", R.id.light_right);
    }
}
