/*
 * Ties SMS listening to the screen's visible period: onResume posts GetSms with a CallbackHandler
 * for the result, and onStop posts UnRegisterGetSms. Both are sent through MessageBus by
 * AppHelper.postToBus, and one flag keeps the two posts paired.
 */
package login

import app.auth.CallbackHandler
import app.util2.AppHelper
import app.util2.MessageBus
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.ViewModel

/**
 * The invite-by-SMS screen's view model. While the screen is shown it asks the login activity to
 * listen for the invite SMS ("GetSms"), whose result CallbackHandler turns into the invite login;
 * leaving the screen stops the listening ("UnRegisterGetSms") unless the result already did.
 */
class ReceiverPresenter : ViewModel() {
    /**
     * Starts true so that the first resume registers; afterwards, the checks in onResume and
     * onStop let at most one UnRegisterGetSms follow each GetSms.
     */
    var smsReceiverUnregistered = true

    /** The push token sent as AppMessageID with the invite login. */
    val appMessageID: String?
        get() = MyApplication.messagingToken

    override fun onResume() {
        super.onResume()
        // A second resume without a stop in between posts nothing, so the activity is never asked
        // twice to listen.
        if (smsReceiverUnregistered) {
            smsReceiverUnregistered = false
            AppHelper.postToBus(MessageBus, this, "GetSms", CallbackHandler(1, this))
        }
    }

    override fun onStop() {
        super.onStop()
        // Skipped when the flag is already true, for example after the result handling reset it,
        // so no unregister is posted for a listener that is gone.
        if (!smsReceiverUnregistered) {
            smsReceiverUnregistered = true
            AppHelper.postToBus(MessageBus, this, "UnRegisterGetSms", null)
        }
    }
}
