package jp.taltevia.peacesigns.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.auth.LocationRunnable
import app.auth.PeaceSignsApi
import org.threeten.bp.Instant
import app.util2.AppHelper
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AppDeviceLocationModel

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val app = MyApplication.appContext as MyApplication
        val api = PeaceSignsApi.instance
        var reboot = false
        // Without an in-memory login, stored login info is restored into the API client and reboot
        // is set; with none stored, nothing is sent.
        if (app.loginResult == null) {
            val loginInfo = AppHelper.getSecurePref("login_info")
            if (loginInfo == null || loginInfo == "") return
            api.client.authToken = loginInfo
            reboot = true
        }
        // 1000L keeps the product a Long, so 60 seconds become 60000 ms.
        val timeSeconds = 1000L * Instant.now().epochSecond
        val data = AppDeviceLocationModel()
        data.deviceUniqueID = MyApplication.deviceId
        // onReceive runs on the main thread, so the work gets its own thread.
        val thread = Thread(
            LocationRunnable(
            app,
            data,
            api,
            reboot,
            timeSeconds,
            Handler(Looper.getMainLooper()),
            this@AlarmReceiver
        )
        )
        thread.start()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
