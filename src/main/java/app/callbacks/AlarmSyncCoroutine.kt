package app.callbacks

import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AlarmTimeModel
import jp.taltevia.peacesigns.models.LoginResult

import repositories.AlarmRepository
import app.action.AppUtils

import kotlin.Unit

/**
 * Coroutine state machine: label 0 is the first run, and 1 is the resume after the alarm fetch.
 */
class AlarmSyncCoroutine(
    val loginResult: LoginResult?,
    val application: MyApplication,
    val repository: AlarmRepository,
    completion: W3.a_2?,
) : Y3.g_2(2, completion), Function2<Any?, Any?, Any?> {

    var label = 0

    override fun a(o: Any?, completion: W3.a_2): W3.a_2 {
        return AlarmSyncCoroutine(loginResult, application, repository, completion)
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        return (a(o as o4.z_2, o1 as W3.a_2) as AlarmSyncCoroutine).c(Unit)
    }

    override fun c(o: Any?): Any? {
        val suspended = X3.a_2.COROUTINE_SUSPENDED
        return when (label) {
            0 -> {
                S3.k_2.b(o)
                // Only login type 1 fetches an alarm. A null login result or any other type
                // finishes at once with Unit.
                if (loginResult?.loginType?.toInt() != 1) return Unit
                val context = o4.K_2.a
                val block = FetchAlarmTimeCoroutine(repository, null)
                // label is set before the call, so a suspended resume re-enters at case 1.
                label = 1
                val result = o4.B_2.n(context, block, this)
                if (result === suspended) suspended
                else finish(result)
            }
            1 -> {
                S3.k_2.b(o)
                finish(o)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    private fun finish(o: Any?): Any? {
        // A null fetch result leaves the alarm unchanged.
        val result = o as AlarmTimeModel?
        if (result != null) {
            val dateTime = result.nextTime
            AppUtils.setAlarm(application, dateTime, true)
        }
        return Unit
    }
}
