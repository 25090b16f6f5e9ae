/*
 * Runs one of several callback bodies, chosen by kind, with owner and argument cast to whatever
 * that branch needs. Kinds 0 to 3 serve the login and selection screens: they install an SMS
 * listener, store a chosen index and title, log and route after activation, and map login status
 * codes to messages. Kinds 4 and 5 adjust navigation options and back-stack entries, and any other
 * kind removes a Runnable. Every cast is unchecked, so a mismatched owner, argument or input
 * throws ClassCastException.
 */
package app.callbacks

import jp.taltevia.peacesigns.LoginActivity
import jp.taltevia.peacesigns.MyApplication

import app.util2.AppHelper
import selection.SelectionViewModel
import app.action.AppUtils
import viewmodels.LoginViewModel

import kotlin.Pair
import kotlin.Unit

class ActivationCallback(
    val owner: Any?,
    val kind: Int,
    val argument: Any?,
) : kotlin.jvm.internal.Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                (owner as LoginActivity).smsReceiver!!.smsListener = argument as (Int, String?) -> Unit
                return Unit
            }
            1 -> {
                // An index of -1 means nothing was picked, so both values are left unchanged. Any
                // other index must lie within titles, or the lookup throws.
                val index = (o as Number).toInt()
                if (index != -1) {
                    val viewModel = owner as SelectionViewModel
                    val titles = argument as Array<String>
                    viewModel.selectedIndex.value = index
                    viewModel.selectedTitle.value = titles[index]
                }
                return Unit
            }
            2 -> {
                val activated = o as Boolean
                val onResult = owner as Function1<Any?, Any?>?
                onResult?.invoke(true)
                val app = MyApplication.appContext as MyApplication
                val loginResult = app.loginResult
                // When there is no login result, the logged pairs fall back to user 0 and type 0.
                val userId = loginResult?.userID ?: 0
                val loginResult2 = app.loginResult
                val loginType = loginResult2?.loginType ?: 0.toShort()
                val pairs = mapOf(
                    Pair("CustomerID", userId),
                    Pair("CustomerType", loginType)
                )
                val loginResult3 = app.loginResult
                // Login type 1 logs a fixed event name through the callback variant. Any other
                // type, or no login result, uses the async logger with the other name.
                if (loginResult3 != null && loginResult3.loginType.toInt() == 1) {
                    AppHelper.logAnalyticsEventWithCallback(app, "ps-activation0-qr", pairs)
                } else {
                    AppHelper.logEventAsync(app, "ps-activation%d-qr", pairs)
                }
                val lifecycleScope = argument as kotlinx.coroutines.CoroutineScope
                if (activated) {
                    AppUtils.showWelcome(lifecycleScope)
                } else {
                    AppUtils.startMain(lifecycleScope, true, 1)
                }
                return Unit
            }
            3 -> {
                val status = (o as Number).toInt()
                val onResult = owner as Function1<Any?, Any?>?
                onResult?.invoke(false)
                val viewModel = argument as LoginViewModel
                when (status) {
                    2 -> {
                        viewModel.errorMessage.setValue("ログインIDが無効です。")
                    }
                    3, 99 -> {
                        viewModel.errorMessage.setValue("ログイン中にエラーが発生しました。モバイルネットワークが混みあっているか、通信圏外の可能性があります。")
                    }
                }
                return Unit
            }
            4 -> {
                val options = o as n0.L_2
                val animBuilder = n0.b_2.q
                val anim = androidx.navigation.AnimBuilder()
                // Enter and exit start at -1 and are copied into navOptions only after n0.b_2.q
                // has run on the builder, so any values it sets win. The other two slots are
                // forced to -1.
                anim.enter = -1
                anim.exit = -1
                animBuilder.invoke(anim)
                val navOptions = options.a
                navOptions.g = anim.enter
                navOptions.h = anim.exit
                navOptions.i = -1
                navOptions.j = -1
                val destination = owner as n0.D_2
                if (destination is n0.F_2) {
                    // 현재 목적지의 상위 그래프가 계층에 없으면 시작 목적지까지 팝업
                    val iter = generateSequence(destination, n0.b_2.v).iterator()
                    val navController = argument as n0.H_2
                    // The loop walks the chain that n0.b_2.v generates from destination and stops
                    // at the first entry equal to navController.h()?.e. If the chain ends with no
                    // match, options gets a pop-up target and the inclusive flag.
                    var found = false
                    while (iter.hasNext()) {
                        val entry = iter.next() as n0.D_2
                        if (entry == navController.h()?.e) {
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        options.d = N1.a_2.s(navController.j()).r
                        val popUpToBuilder = n0.b_2.r
                        val popUpTo = androidx.navigation.PopUpToBuilder()
                        popUpToBuilder.invoke(popUpTo)
                        options.e = popUpTo.inclusive
                    }
                }
                return Unit
            }
            5 -> {
                val backStackEntry = o as n0.l_2
                val destination = backStackEntry.e as? n0.D_2
                // Returns null when the entry's destination is not a D_2 or when navigator.c
                // returns null. Returns the same entry when c hands back the same destination, and
                // otherwise a new entry built with arguments from newDestination.n.
                var result: n0.l_2? = null
                if (destination != null) {
                    val bundle = backStackEntry.b()
                    val navOptions = argument as androidx.navigation.NavOptions?
                    val navigator = owner as n0.W_2
                    val newDestination = navigator.c(destination, bundle, navOptions)
                    if (newDestination != null) {
                        result = if (newDestination == destination) {
                            backStackEntry
                        } else {
                            val state = navigator.b()
                            val args = newDestination.n(backStackEntry.b())
                            val controller = state.h
                            n0.h_2.a(controller.a, newDestination, args, controller.k(), controller.o)
                        }
                    }
                }
                return result
            }
            else -> {
                (owner as p4.c_2).i.removeCallbacks(argument as Runnable)
                return Unit
            }
        }
    }
}
