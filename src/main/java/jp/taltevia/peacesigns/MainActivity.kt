package jp.taltevia.peacesigns

import android.os.Handler
import app.auth.PeaceSignsApi
import app.callbacks.DeviceIdTask
import ui.BaseActivity

/** The main screen's activity, opened once logged in. */
class MainActivity : BaseActivity() {
    var retryStarted = false
    var permissionCallback: ((Array<out String>, IntArray) -> Unit)? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionCallback?.invoke(permissions, grantResults)
    }

    /** Logs out at the server, then opens the start again (only when the server logout worked). */
    fun onLogout(arg: Any?) {
        Thread(DeviceIdTask(PeaceSignsApi.instance, contentResolver, Handler(mainLooper), this, this, 0)).start()
    }

    /** Logs out even when the server can't be told (a logout pushed by the server, a refused token). */
    fun syncContacts() {
        Thread(DeviceIdTask(PeaceSignsApi.instance, contentResolver, Handler(mainLooper), this, this, 1)).start()
    }

    fun onSecurityError() {
        syncContacts()
    }
}
