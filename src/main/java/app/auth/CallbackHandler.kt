/*
 * One Function2 that dispatches on kind to three separate handlers, casting both arguments and the
 * target to the types that kind expects. Kind 0 resumes a billing coroutine with the (result,
 * purchase list) pair. Kind 1 handles an SMS receiver result for a ReceiverPresenter. Every other
 * kind writes a name and a phone number into a MainViewModel. A mismatched target or argument type
 * fails with ClassCastException, and each branch returns Unit.
 */
package app.auth

import app.action.AppUtils
import app.callsettings.MainViewModel
import app.login.AlertCallback
import login.InviteErrorCoroutine
import login.ReceiverPresenter
import app.util2.AppHelper
import app.util2.MessageBus
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingResult
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlin.text.Regex
import kotlin.text.RegexOption
import kotlinx.coroutines.launch

class CallbackHandler(private val kind: Int, private val target: Any) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                // The arguments arrive in the order onPurchasesUpdated passes them: the billing
                // result first, then the purchase list, which may be null.
                val result = p1 as BillingResult
                val list = p2 as List<*>?
                val pair = Pair(result, list)
                val continuation = target as Continuation<Pair<BillingResult, List<*>?>>
                continuation.resume(pair)
                return Unit
            }
            1 -> {
                // Any Number is accepted and converted to Int.
                val resultCode = (p1 as Number).toInt()
                val message = p2 as String?
                val presenter = target as ReceiverPresenter
                val action = "UnRegisterGetSms"
                // The receiver is unregistered and flagged before the code is examined, so this
                // happens for every result code, including codes that no branch handles.
                AppHelper.postToBus(MessageBus, presenter, action, null)
                presenter.smsReceiverUnregistered = true
                when (resultCode) {
                    0 -> {
                        // 最初のコロンの後に続くトークンをシリアルキーとして取り出す
                        val match = Regex("[^:]*:\\s*(\\S+).*", RegexOption.DOT_MATCHES_ALL).find(message!!)
                        var groupMessage: String? = null
                        if (match != null && match.groups.size > 1) {
                            val group = match.groups[1]!!
                            Log.d("Debug", group.value)
                            groupMessage = match.groups[1]?.value?.trim()
                        }
                        // If no key was extracted, the user sees a retry alert and no login is
                        // attempted.
                        if (groupMessage == null) {
                            AppUtils.showAlert(
                                presenter,
                                "招待メッセージが正しくありません。\nもう一度実行してください。",
                                AlertCallback(presenter, 0)
                            )
                        } else {
                            // AppLoginModel を作成し、端末情報を設定する
                            val context = MyApplication.appContext
                            var deviceID = ""
                            // If reading the Android ID throws, deviceID stays an empty string.
                            try {
                                deviceID = Settings.Secure.getString(context.contentResolver, "android_id")
                            } catch (e: Exception) { }
                            val model = AppLoginModel().apply {
                                appSerialKey = groupMessage
                                deviceUniqueID = deviceID
                                deviceName = Build.MODEL
                                appMessageID = presenter.appMessageID
                            }
                            val api = PeaceSignsApi.instance
                            val scope = presenter.viewModelScope
                            // The work runs on Main in the presenter's viewModelScope, so it is
                            // cancelled when that ViewModel is cleared; InviteErrorCoroutine is
                            // invoked with the launched coroutine's scope.
                            scope.launch(
                                Dispatchers.Main,
                                block = { InviteErrorCoroutine(api, presenter, context, model)(this) }
                            )
                        }
                    }
                    // 13 shows a generic error alert and 15 a timeout alert; any code other than
                    // 0, 13 and 15 shows nothing.
                    13 -> {
                        AppUtils.showAlert(
                            presenter,
                            "エラーが発生しました。\nもう一度実行してください。",
                            AlertCallback(presenter, 1)
                        )
                    }
                    15 -> {
                        AppUtils.showAlert(
                            presenter,
                            "タイムアウトしました。\n招待メッセージは５分以内に受け取るようにしてください。",
                            AlertCallback(presenter, 2)
                        )
                    }
                }
                return Unit
            }
            else -> {
                // Reached for any kind other than 0 and 1.
                val name = p1 as String
                val phone = p2 as String
                val viewModel = target as MainViewModel
                viewModel.menuTitle.value = name
                viewModel.phoneNumber.value = phone
                return Unit
            }
        }
    }
}
