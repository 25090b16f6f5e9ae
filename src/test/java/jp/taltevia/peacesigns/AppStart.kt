package jp.taltevia.peacesigns

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app as the phone would, under Robolectric (README: "Start the app"): the backend stand-in
 * running, the launcher activity launched by its intent (or a deep link, or a push message delivered to
 * the messaging service), each activity the app hands over to launched in turn; prints the visible texts
 * of each screen and saves a PNG of it under target/start/.
 * -Dstart=<uri> opens a link; -Dstart=Key=Value&Key=Value delivers a push with that data.
 * -Dsteps='enter <hint or text>=<value>; click <text>; back' then acts on the screen shown, as a
 * person would, printing the screen after each step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var screens = 0

    @Test
    fun start() {
        println("backend stand-in: " + Backend.server.baseUrl())
        Providers.install()
        KeyStoreStandIn.install()
        val arg = System.getProperty("start", "")
        var intent: Intent? = when {
            arg.isEmpty() -> app.packageManager.getLaunchIntentForPackage(app.packageName)
            arg.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(app.packageName)
            else -> push(arg)
        }
        var activity = follow(intent, null)
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val screen = activity ?: break
            println("== step " + step)
            val word = step.substringBefore(' ')
            val what = step.substringAfter(' ')
            when (word) {
                "enter" -> (find(screen, what.substringBefore('=')) as EditText).setText(what.substringAfter('='))
                "click" -> find(screen, what).performClick()
                "back" -> (screen as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                else -> throw IllegalArgumentException("unknown step: " + step)
            }
            settle()
            print(screen)
            activity = follow(shadowOf(app).nextStartedActivity, screen)
        }
    }

    /** Launches each activity the app hands over to, as Android would; returns the one in front. */
    private fun follow(first: Intent?, current: Activity?): Activity? {
        var intent = first
        var activity = current
        var shown = 0
        while (intent != null && shown++ < 4) {
            val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            println("-> " + (if (activity == null) "launch " else "hands over to ") + info.name + " " + describe(intent))
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent.setClassName(app, info.name)).setup().get()
            settle()
            print(activity)
            intent = shadowOf(app).nextStartedActivity
        }
        return activity
    }

    /** The shown view whose text or hint is the given words. */
    private fun find(activity: Activity, words: String): View {
        fun search(view: View): View? = when {
            !view.isShown -> null
            view is TextView && (view.text.toString() == words || view.hint?.toString() == words) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { search(view.getChildAt(it)) }
            else -> null
        }
        val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)
        return roots.firstNotNullOfOrNull { search(it) } ?: throw IllegalArgumentException("nothing shows \"" + words + "\"")
    }

    /** Delivers a push with the given data to the service that takes MESSAGING_EVENT, as Play services would. */
    private fun push(pairs: String): Intent? {
        val data = pairs.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val service = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)[0].serviceInfo
        println("== push to " + service.name + " " + data)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(service.name) as Class<FirebaseMessagingService>
        Robolectric.buildService(type).create().get().onMessageReceived(RemoteMessage.Builder("app").setData(data).build())
        settle()
        for (n in shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications) {
            println("notification: " + n.extras.getCharSequence("android.title") + " / " + n.extras.getCharSequence("android.text"))
        }
        shadowOf(app).nextStartedService?.let { println("started service: " + it.component?.className + " " + describe(it)) }
        return shadowOf(app).nextStartedActivity
    }

    /** Runs the main looper (and its delayed posts) while background work lands. */
    private fun settle() {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun print(activity: Activity) {
        println("-- " + activity.javaClass.simpleName + (if (activity.isFinishing) " (finishing)" else ""))
        texts(activity.window.decorView).forEach { println("  " + it) }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("-- dialog")
            texts(dialog.window!!.decorView).forEach { println("  " + it) }
        }
        val root = activity.window.decorView
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start/%02d-%s.png".format(++screens, activity.javaClass.simpleName))
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("-- saved " + file)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("[" + (view.text.takeIf { it.isNotEmpty() } ?: view.hint ?: "") + "]")
        view is TextView -> view.text.takeIf { it.isNotBlank() }?.let { listOf(it.toString()) } ?: emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun describe(intent: Intent): String =
        listOfNotNull(intent.data?.toString(), intent.extras?.keySet()?.joinToString { it + "=" + intent.extras!!.get(it) })
            .joinToString(" ")
}
