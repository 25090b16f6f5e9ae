/*
 * Sends an activation request off the main thread and then drives the UI from its result. The busy
 * flag is cleared first. A null result ends with a login-ID alert. Otherwise the returned message
 * is posted to the message bus for SMS sending to the view model's phone number, an analytics
 * event is logged by login type, and MainViewModel advances one step with isSending set.
 */
package app.callsettings

import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.ActivateRequestResultModel
import kotlin.jvm.internal.Ref
import app.util2.AppHelper
import app.util2.MessageBus
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.ActivateRequestModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class ActivateSmsAction(private val apiRef: Ref.ObjectRef<PeaceSignsApi>, private val request: ActivateRequestModel, private val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val loginResult = scope.async(Dispatchers.Default) {
            (ActivateCoroutine(apiRef, request, null) as suspend CoroutineScope.() -> ActivateRequestResultModel?).invoke(this)
        }.await()

        viewModel.isBusy.setValue(false)
        if (loginResult == null) {
            AppUtils.showAlert(scope, "ログインIDが違います。", null)
            return
        }

        // Throws if no phone number was set, and because this is outside the try it is not
        // swallowed.
        val phoneNumber = viewModel.phoneNumber.value!!
        val postBody = loginResult.message
        // Bus failures are ignored, so analytics and the step advance still run.
        try {
            AppHelper.postToBus(MessageBus, viewModel, "SendSms", phoneNumber, postBody)
        } catch (ex: Exception) {
        }

        val application = MyApplication.appContext as MyApplication
        // Missing login data falls back to 0 for both the customer ID and the type.
        val customerIdMap = hashMapOf("CustomerID" to (application.loginResult?.userID ?: 0),
                "CustomerType" to (application.loginResult?.loginType ?: 0.toShort()))
        if (application.loginResult?.loginType == 1.toShort()) {
            AppHelper.logAnalyticsEventWithCallback(application, "ps-invitation0", customerIdMap)
        } else {
            AppHelper.logEventAsync(application, "ps-invitation%d", customerIdMap)
        }
        viewModel.showNextStep()
        viewModel.isSending.value = true
    }
}
