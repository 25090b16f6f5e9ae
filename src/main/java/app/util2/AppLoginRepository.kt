package app.util2

import android.media.RingtoneManager
import app.action.AppUtils
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.AppLoginModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import login.fetchAlarmTime

/**
 * The login repository: checks a typed login ID, logs in with it and keeps the result, and holds
 * the key table of the auto-login links (StartActivity decodes a link's loginid with the entry its
 * sid names; the server that issues the links uses the same table).
 */
object AppLoginRepository {

    /** One key of the auto-login link table. */
    class Seed(val seed: Int)

    val loginSeeds: Array<Seed> = arrayOf(
        Seed(0x1B873593), Seed(0x2545F491), Seed(0x3C6EF372), Seed(0x4F1BBCDC),
        Seed(0x5BE0CD19), Seed(0x6A09E667), Seed(0x7137449B), Seed(0x8F1BBCDC.toInt()),
        Seed(0x98BADCFE.toInt()), Seed(0xA54FF53A.toInt()), Seed(0xB5C0FBCF.toInt()), Seed(0xC3D2E1F0.toInt()),
        Seed(0xD807AA98.toInt()), Seed(0xE9B5DBA5.toInt()), Seed(0xF1F2F3F4.toInt()), Seed(0x0F1E2D3C)
    )

    /** 0: a login ID of 4 to 20 letters and digits; 1: none given; 2: any other text. */
    fun validateSerialKey(serialKey: String?): Int {
        if (serialKey.isNullOrEmpty()) {
            return 1
        }
        return if (Regex("[0-9A-Za-z]{4,20}").matches(serialKey)) 0 else 2
    }

    /**
     * Logs in with the login model (PUT /api/appservice/login) and keeps the result: the token on
     * the client and in the secure prefs, the result on the application, a default alarm ringtone
     * when none is chosen yet, and the next alarm for login type 1. onResult then gets whether this
     * was the first login. A refused login reports 2 to onError, an IllegalStateException 3 and any
     * other failure 99; onComplete runs afterwards either way.
     */
    suspend fun login(
        model: AppLoginModel,
        onResult: ((Any?) -> Any?)?,
        onError: ((Int) -> Any?)?,
        onComplete: (() -> Unit)?
    ) {
        val application = MyApplication.appContext as MyApplication
        val api = PeaceSignsApi.instance
        try {
            val result = withContext(Dispatchers.IO) { api.login(model) }
            val token = result.securityToken
            api.client.authToken = token
            application.loginResult = result
            if (token != null) {
                AppHelper.putSecurePref("login_info", token)
                AppHelper.putSecurePref("login_type", result.loginType.toString())
                MyApplication.pushToken = token
            }
            if (AppHelper.getSecurePref("selected_ring_tone") == null) {
                AppHelper.putSecurePref("selected_ring_tone",
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString())
            }
            if (result.loginType == 1.toShort()) {
                val alarm = withContext(Dispatchers.IO) { fetchAlarmTime(api) }
                if (alarm != null) {
                    AppUtils.scheduleAlarm(application, alarm.nextTime, true)
                }
            }
            onResult?.invoke(result.isFirstLogin)
        } catch (e: IllegalAccessException) {
            onError?.invoke(2)
        } catch (e: IllegalStateException) {
            onError?.invoke(3)
        } catch (e: Exception) {
            onError?.invoke(99)
        }
        onComplete?.invoke()
    }
}
