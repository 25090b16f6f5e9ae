/*
 * Runs as a coroutine that, only for login type 1, fetches the next alarm time on
 * Dispatchers.Default and schedules an alarm for it. label records progress: branch 0 starts the
 * fetch, branch 1 receives the resumed result, and finish schedules from either path. create
 * builds a fresh instance for each start, so label always begins at 0.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER") // SuspendLambda is internal to the stdlib

package app.callbacks

import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AlarmTimeModel
import jp.taltevia.peacesigns.models.LoginResult

import app.auth.PeaceSignsApi
import app.action.AppUtils

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AlarmSyncCoroutine(
    val loginResult: LoginResult?,
    val application: MyApplication,
    val repository: PeaceSignsApi,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    var label = 0

    override fun create(o: Any?, completion: Continuation<*>): Continuation<Unit> {
        return AlarmSyncCoroutine(loginResult, application, repository, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        return (create(o as CoroutineScope, o1 as Continuation<*>) as AlarmSyncCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(o: Result<Any?>): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        return when (label) {
            0 -> {
                o.getOrThrow()
                // Any other login type, or no login result at all, ends at once without fetching.
                if (loginResult?.loginType?.toInt() != 1) return Unit
                val context = Dispatchers.Default
                val block = FetchAlarmTimeCoroutine(repository, null)
                // label must be 1 before the fetch starts, because a suspended fetch resumes this
                // object and re-enters invokeSuspend at branch 1.
                label = 1
                val result = (suspend { withContext(context, block) }).startCoroutineUninterceptedOrReturn(this)
                // A result that is ready at once skips suspension and goes straight to finish.
                if (result === suspended) suspended
                else finish(result)
            }
            1 -> {
                o.getOrThrow()
                finish(o.getOrThrow())
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    private fun finish(o: Any?): Any? {
        val result = o as AlarmTimeModel?
        if (result != null) {
            val dateTime = result.nextTime
            AppUtils.scheduleAlarm(application, dateTime, true)
        }
        return Unit
    }
}
