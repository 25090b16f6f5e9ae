package jp.taltevia.peacesigns

import android.os.Bundle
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
