package jp.taltevia.peacesigns

import jp.taltevia.peacesigns.services.SMSBroadcastReceiver
import login.CameraPermissionCallback
import ui.BaseActivity

/** The login screens' activity, opened while there is no login. */
class LoginActivity : BaseActivity() {
    companion object {
        val initialState = Unit
    }

    var termsAccepted = false
    var permissionHelper: CameraPermissionCallback? = null
    var smsReceiver: SMSBroadcastReceiver? = null
}
