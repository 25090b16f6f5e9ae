/*
 * Launching with the launcher intent and no saved login must start LoginActivity at once and
 * finish StartActivity only after the main looper's clock moves on, here by one second.
 */
package jp.taltevia.peacesigns

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    @Test
    fun launcherIntentWithNoLoginHandsOverToLoginAndCloses() {
        // Read only to set the server up before the app starts.
        Backend.server
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is MyApplication)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val start = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        // idle() runs what is due now, but not the delayed finish.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(!start.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(start.isFinishing)
    }
}
