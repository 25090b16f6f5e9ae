package jp.taltevia.peacesigns.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.action.AppUtils
import app.util2.AppHelper

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Alarms do not survive a reboot, so the saved next time is set again; 0 or less means
        // none.
        val alarmTime = AppHelper.getNextAlarmTime(context!!)
        if (alarmTime > 0) {
            AppUtils.scheduleAlarm(context, alarmTime, false)
        }
    }
}
