package jp.taltevia.peacesigns.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SMSBroadcastReceiver : BroadcastReceiver() {
    var smsListener: ((Int, String?) -> Unit)? = null
    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras!!
            val status = extras[SmsRetriever.EXTRA_STATUS] as Status
            val statusCode = status.statusCode
            var message: String? = null
            // Status code 0 is success, and only then does the intent carry the message text. For
            // any other code the listener gets a null message.
            if (statusCode == CommonStatusCodes.SUCCESS) {
                message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
            }
            smsListener?.invoke(statusCode, message)
        }
    }
}
