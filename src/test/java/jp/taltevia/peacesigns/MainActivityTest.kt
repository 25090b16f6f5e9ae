package jp.taltevia.peacesigns

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import jp.taltevia.peacesigns.models.AppLoginModel
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>() as MyApplication
    private var controller: ActivityController<MainActivity>? = null

    /** Logs in as LoginFlow does (token kept for the calls and in the secure prefs), then opens the main screen. */
    private fun openMain(loginId: String): MainActivity {
        Backend.server
        val api = PeaceSignsApi.instance
        val result = api.login(AppLoginModel().apply { appSerialKey = loginId; deviceUniqueID = MyApplication.deviceId; deviceName = "test" })
        api.client.authToken = result.securityToken
        AppHelper.putSecurePref("login_info", result.securityToken!!)
        AppHelper.putSecurePref("login_type", result.loginType.toString())
        app.loginResult = result
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        return controller!!.get()
    }

    @After
    fun close() {
        controller?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("[" + (view.text.takeIf { it.isNotEmpty() } ?: view.hint ?: "") + "]")
        view is TextView -> view.text.takeIf { it.isNotBlank() }?.let { listOf(it.toString()) } ?: emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen(activity: MainActivity): List<String> {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        return texts(activity.window.decorView) + (dialog?.let { listOf("--dialog") + texts(it) } ?: emptyList())
    }

    @Test
    fun homeShowsTodaysStatus() {
        val main = openMain("PSCER6X6PYEFMTB8")
        println("SCREEN " + screen(main))
    }
}
