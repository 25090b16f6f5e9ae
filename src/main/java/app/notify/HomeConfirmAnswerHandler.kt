/*
 * Callback that the home screen's confirm dialogs call with their answer. It writes the answer
 * into prefs and HomeViewModel's state, and it may post follow-up bus messages.
 */
package app.notify

import app.util2.AppHelper
import jp.taltevia.peacesigns.models.UrgentReceiveModel

/**
 * mode picks how p1 is read: 0 as a heartbeat, 1 as the alarm confirm answer, anything else as the
 * GPS confirm answer.
 */
class HomeConfirmAnswerHandler(private val viewModel: HomeViewModel, private val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        with(viewModel) {
            when(mode) {
                0 -> {
                    val heartBeat = p1 as UrgentReceiveModel?
                    resolveColor()
                }
                1 -> {
                    // AlarmConfirm
                    resumeRefresh = p1 as Boolean? ?: false
                    // Storing 1 marks the alarm confirm as shown. showPendingConfirms then skips
                    // it and moves on to the GPS confirm.
                    AppHelper.saveIntPref(1, app, "alarm_confirmhown")
                }
                else -> {
                    // GpsConfirm
                    val confirmed = p1 as Boolean?
                    if(confirmed != null) {
                        if(confirmed) {
                            // Only an accepted answer starts the GPS service. A declined answer is
                            // still recorded below.
                            AppHelper.postToBus(message = "StartGpsService", sender = this, data = FlagChangedHandler.instance)
                        }
                        // A declined answer is stored as -1, not 0, because showPendingConfirms
                        // reads 0 as not yet shown; either value stops the GPS dialog from coming
                        // back. A null answer stores nothing, so the dialog appears again.
                        AppHelper.saveIntPref(if(confirmed) 1 else -1, app, "gps_confirmhown")
                    }
                    // The notify confirm comes next only when the view model has flagged one.
                    if(hasNotifyConfirm.value == true) {
                        AppHelper.postToBus(message = "ShowNotifyConfirm", sender = this, data = null)
                    }
                }
            }
        }
    }
}
