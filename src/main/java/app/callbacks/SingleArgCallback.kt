/*
 * invoke casts target and arg to the types its branch needs and acts on them at once, keeping no
 * state between calls. The dialog branches (4, 8 and 10) start their work in viewModelScope on the
 * main dispatcher and return before that work ends. Every click clears dialogShown, whether or not
 * work started. Branch 6 logs an analytics event before it navigates. Branches 11 to 14 and the
 * final branch compute their result only from target and arg.
 */
package app.callbacks

import app.action.AppUtils
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import app.callsettings.CallSettingsViewModel
import app.faq.AccountViewModel
import app.faq.busyContactSync
import java.util.concurrent.CancellationException
import jp.taltevia.peacesigns.MainActivity
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.QuestionModel
import jp.taltevia.peacesigns.models.UrgentSendModel
import jp.taltevia.peacesigns.ui.billing.BillingFragment
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.LoginViewModel
import login.NextAlarmRunnable
import app.notification.QuestionViewModel
import app.notification.urgentSendLauncher
import notify.ProfileEditViewModel
import notify.ProfileSaveJob
import app.util2.AppHelper

/**
 * One Function1 whose behaviour is picked by variant. target is the receiver and arg the single
 * argument. A type that doesn't match the branch's cast throws ClassCastException. Dialog-click
 * branches return true, predicate and label branches return their value, the rest return Unit.
 */
class SingleArgCallback(
    val variant: Int,
    val target: Any?,
) : Lambda<Any>(1), Function1<Any?, Any> {

    /**
     * Erasure means the cast in branch 1 to Function1<Boolean?, Any?> can't be checked at run
     * time. A function that takes another argument type fails only when it is invoked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any {
        return when (variant) {
            0 -> {
                // Only 1 logs out. Any other value does nothing.
                if ((arg as Int) == 1) {
                    (target as MainActivity).forceLogout()
                }
                Unit
            }
            // A null target is skipped by the safe call and returns Unit. arg must be a Boolean or
            // null.
            1 -> {
                (target as Function1<Boolean?, Any?>?)?.invoke(arg as Boolean?)
                Unit
            }
            // arg is not read here.
            2 -> {
                (target as androidx.appcompat.app.AlertDialog).dismiss()
                Unit
            }
            // arg must be a non-null Boolean, or the cast fails before backPressed is touched.
            3 -> {
                (target as BillingFragment)
                    .backPressed
                    .isEnabled = arg as Boolean
                Unit
            }
            4 -> {
                val viewModel = target as AccountViewModel
                // Only this id starts the sync. Every click still clears dialogShown below.
                if ((arg as Int) == R.id.btnOk) {
                    val api = PeaceSignsApi.instance
                    val application = MyApplication.currentApplication() as MyApplication
                    // The busy flag is set before launch, so the UI is busy before the job starts.
                    viewModel.isBusy.value = true
                    // launch returns at once, so dialogShown is cleared and true is returned
                    // before busyContactSync has run.
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = { busyContactSync(viewModel, application, api) },
                    )
                }
                viewModel.dialogShown = false
                true
            }
            5 -> {
                // The CancellationException imported from java.util.concurrent is the same type
                // that kotlinx.coroutines uses for coroutine cancellation, so a cancelled
                // coroutine takes the cancel branch.
                val future = (target as M0.l_2).d
                // A null error means normal completion, and require throws unless the future is
                // done. A cancellation cancels the future with interrupt. Other errors are passed
                // on, unwrapped to their cause when they have one.
                val error = arg as Throwable?
                if (error == null) require(future.isDone)
                else when (error) {
                    is CancellationException -> future.cancel(true)
                    else -> future.setException(error.cause ?: error)
                }
                Unit
            }
            // The analytics event is logged before either navigation, whatever the value of
            // succeeded.
            6 -> {
                val succeeded = arg as Boolean
                val application = MyApplication.currentApplication() as MyApplication
                val loginResult = application.loginResult
                // Without a login result both fields fall back to 0.
                val params = mapOf(
                    "CustomerID" to (loginResult?.userID ?: 0),
                    "CustomerType" to (loginResult?.loginType ?: 0.toShort()),
                )
                // Login type 1 logs a fixed event name. Every other type goes through
                // logEventAsync with the pattern name.
                if (loginResult?.loginType == 1.toShort()) {
                    AppHelper.logAnalyticsEventWithCallback(application, "ps-activation0", params)
                } else {
                    AppHelper.logEventAsync(application, "ps-activation%d", params)
                }
                // target must be a CoroutineScope, because it is passed to both
                // AppUtils.showWelcome and AppUtils.startMain.
                val scope = target as kotlinx.coroutines.CoroutineScope
                when (succeeded) {
                    true -> {
                        // On success the service runs on its own thread, the stored login is
                        // cleared and the welcome screen opens. Otherwise the main screen opens.
                        Thread(
                            NextAlarmRunnable(
                                PeaceSignsApi.instance,
                                1
                            ),
                        ).start()
                        // The thread is started and not joined. The stored login keys are removed
                        // and the welcome screen is shown without waiting for NextAlarmRunnable.
                        AppHelper.removeSecurePref("login_info")
                        AppHelper.removeSecurePref("login_type")
                        AppUtils.showWelcome(scope)
                    }
                    else -> {
                        AppUtils.startMain(scope, true, 1)
                    }
                }
                Unit
            }
            7 -> {
                // Only codes 2, 3 and 99 post a message, and 3 and 99 share the network text.
                // Other codes are ignored.
                when (arg as Int) {
                    2 -> {
                        (target as LoginViewModel).postMessage("login", "ログインIDが無効です。")
                    }
                    3 -> {
                        (target as LoginViewModel).postMessage("login", "ログイン中にエラーが発生しました。モバイルネットワークが混みあっているか、通信圏外の可能性があります。")
                    }
                    99 -> {
                        (target as LoginViewModel).postMessage("login", "ログイン中にエラーが発生しました。モバイルネットワークが混みあっているか、通信圏外の可能性があります。")
                    }
                }
                // Every code returns Unit, including the codes that post nothing.
                Unit
            }
            8 -> {
                val viewModel = target as ProfileEditViewModel
                if ((arg as Int) == R.id.button_positive) {
                    val api = PeaceSignsApi.instance
                    viewModel.isBusy.value = true
                    // The ProfileSaveJob instance is itself the coroutine block. Like branch 4,
                    // isBusy is set to true just before the launch.
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = ProfileSaveJob(
                            viewModel,
                            api
                        ),
                    )

                    // launch returns at once, so reload does not wait for ProfileSaveJob to
                    // finish.
                    viewModel.reload()
                }
                // Every button id clears the flag, including ids other than button_positive that
                // save nothing.
                viewModel.dialogShown = false
                true
            }
            9 -> {
                // For example, with isEnabled false, arg true and isBusy not true, each entry of
                // callTimes takes callTime.value and then isEnabled becomes true. While busy, the
                // same arg still sets isEnabled to true but leaves the entries unchanged.
                val enabled = arg as Boolean?
                (target as CallSettingsViewModel).run {
                    // Nothing happens unless the value changes. Turning it on while not busy
                    // copies the selected ring tone into every day entry. Once the value differs,
                    // arg must be non-null, or !! throws.
                    if (isEnabled != enabled) {
                        if (isBusy.value != true && enabled!!) {
                            val selected = callTime.value
                            callTimes.value?.forEach {
                                it.value = selected
                            }
                        }
                        isEnabled = enabled!!
                    }
                }
                Unit
            }
            10 -> {
                val viewModel = target as QuestionViewModel
                if ((arg as Int) == R.id.button_positive) {
                    // Clicks while busy send nothing, but still clear dialogShown.
                    if (viewModel.isBusy.value != true) {
                        // question.value must hold a QuestionModel, or the cast fails before
                        // anything is sent.
                        val question = viewModel.question.value as QuestionModel
                        val application = MyApplication.currentApplication() as MyApplication
                        val model = UrgentSendModel().apply {
                            questionCD = question.questionCD
                        }
                        when (question.questionType) {
                            2.toShort() -> {
                                // With no login result, !! throws here.
                                val loginResult = application.loginResult!!
                                // Non-type-1 logins on page 0 send nothing. sendAll is true for
                                // type 1 or page 2. For example, type 2 on page 1 gives false.
                                if (loginResult.loginType != 1.toShort() && viewModel.pageNumber.value == 0) {
                                    // The early return still clears dialogShown and returns true,
                                    // the same as the normal path at the end of this branch.
                                    return (true).also {
                                        viewModel.dialogShown = false
                                    }
                                }
                                model.sendAll = loginResult.loginType == 1.toShort() || viewModel.pageNumber.value == 2
                            }
                            3.toShort() -> {
                                val ids = viewModel.selectedItems
                                // With no selected items nothing is sent.
                                if (ids.isEmpty()) {
                                    return (true).also {
                                        viewModel.dialogShown = false
                                    }
                                }
                                // The ids are read at click time, so selections changed after the
                                // click are not in this send.
                                model.destinations = ids.toList()
                            }
                        }
                        // Question types other than 2 and 3 send with only questionCD set.
                        viewModel.isBusy.value = true
                        val api = PeaceSignsApi.instance
                        // launch returns at once, so dialogShown is cleared before
                        // urgentSendLauncher finishes.
                        viewModel.viewModelScope.launch(
                            Dispatchers.Main,
                            block = { urgentSendLauncher(
                                viewModel,
                                api,
                                model
                            ) },
                        )
                    }
                }
                viewModel.dialogShown = false
                true
            }
            11 -> {
                val key = arg as String
                // The ObjectRef's element is read when the callback runs, so a bundle assigned to
                // it after this callback was made is seen. A non-null element that isn't a Bundle
                // fails the cast.
                val bundle = (target as Ref.ObjectRef<*>).element
                // true when there is no bundle or it lacks key. For example, a null bundle gives
                // true for any key.
                bundle == null || !(bundle as Bundle).containsKey(key)
            }
            12 -> {
                // The value that c.g_2 returns is the result of this branch.
                c.g_2(
                    target as androidx.navigation.fragment.FragmentNavigator,
                    1,
                    arg as n0.l_2
                )
            }
            13 -> {
                val builder = arg as x4.a_2
                x4.a_2.a(builder, "type", z4.H_2.b)
                val serializer = target as w4.c_2
                x4.a_2.a(
                    builder,
                    "value",
                    J4.l_2.d(
                        "kotlinx.serialization.Polymorphic<" + (serializer.d as kotlin.reflect.KClass<*>).simpleName + ">",
                        kotlinx.serialization.descriptors.SerialKind.CONTEXTUAL,
                        arrayOf<x4.f_2>(),
                        x4.i.d,
                    )
                )
                serializer.b
                Unit
            }
            // The same index is used in e and f. For example, if e[2] is "x" and f[2].b() returns
            // "y", the result is "x: y", and an index out of range throws. The final branch builds
            // the same kind of string from z4.A_2, using d(arg) in place of f[arg].
            14 -> { (target as x4.g_2).run { "${e[arg as Int]}: ${f[arg].b()}" } }
            15 -> {
                // arg is only type-checked here; a value of another type fails the cast.
                arg as x4.a_2
                (target as w4.c_2).b
                Unit
            }
            else -> {
                (target as z4.A_2).run { "${e[arg as Int]}: ${d(arg).b()}" } }
        }
    }

}
