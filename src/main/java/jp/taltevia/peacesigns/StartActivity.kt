/*
 * Decides where the app goes at launch. In onCreate, an existing loginResult sends the intent's
 * extras straight to MainActivity. Otherwise, a deep link carrying either inviteid, or loginid
 * with sid, is decoded into an extra on this activity's intent, and a BackgroundTask thread is
 * started. Once the window is attached, a stored login drives loginFlow in a lifecycle coroutine;
 * without one, the application opens home or login and the activity posts its delayed
 * PayloadRunnable.
 */
package jp.taltevia.peacesigns

import app.auth.PeaceSignsApi
import app.callbacks.BackgroundTask
import app.callbacks.PayloadRunnable
import app.callbacks.ExceptionHandlerWrapper
import app.callbacks.loginFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import ui.BaseActivity
import app.util2.AppHelper
import app.util2.AppLoginRepository
import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import androidx.lifecycle.lifecycleScope
import java.security.MessageDigest

@Suppress("DEPRECATION")
class StartActivity : BaseActivity() {
    companion object {
        /** The pause between BackgroundTask's scans for the login activity, in milliseconds. */
        const val SCAN_INTERVAL_MS = 500L

        /**
         * Posts PayloadRunnable to the main looper after one second rather than running it at
         * once.
         */
        fun finishDelayed(activity: StartActivity) {
            Handler(activity.mainLooper).postDelayed(
                PayloadRunnable(
                    2,
                    activity
                ), 1000L
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val applicationContext = MyApplication.appContext as MyApplication
        val intent = intent
        var bundle: Bundle? = null
        if (intent != null) {
            bundle = intent.extras
        }
        val api = PeaceSignsApi.instance
        val loginInfo = AppHelper.getSecurePref("login_info")
        // A null or empty stored login skips loginFlow entirely.
        if (loginInfo != null && loginInfo != "") {
            // loginFlow runs on the main dispatcher in lifecycleScope, so it is cancelled if the
            // activity is destroyed first.
            lifecycleScope.launch(
                Dispatchers.Main) {
                loginFlow(
                    api,
                    loginInfo,
                    this@StartActivity,
                    applicationContext,
                    bundle)
            }
        } else {
            applicationContext.openHomeOrLogin(bundle, null)
            finishDelayed(this)
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandlerWrapper(Thread.getDefaultUncaughtExceptionHandler(), 1))
        val applicationContext = MyApplication.appContext as MyApplication
        // When the application already holds a loginResult, the start screen is skipped: the
        // extras are forwarded to MainActivity, and the layout and deep-link handling below never
        // run.
        if (applicationContext.loginResult != null) {
            val intent = Intent(this, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if ((if (getIntent() != null) getIntent().extras else null) != null) {
                intent.putExtras(
                    getIntent()!!.extras as Bundle
                )
            }
            startActivity(intent)
            finishDelayed(this)
            return
        }
        setContentView(R.layout.activity_start)
        val data = getIntent().data
        if (data != null) {
            val manager = getApplicationContext().getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val thread: Thread
            if (data.getQueryParameterNames().contains("inviteid")) {
                // A link whose inviteid value is null returns without starting any thread.
                val inviteid = data.getQueryParameter("inviteid") ?: return
                // Stored in the extras so that later reads of this intent see the invite id.
                getIntent().putExtra("inviteid", inviteid)
                thread = Thread(
                    BackgroundTask(manager, Handler(mainLooper), this, inviteid, 0)
            )
            } else {
                // Both loginid and sid must be present; otherwise, nothing is started.
                if (!data.getQueryParameterNames().contains("loginid") || !data.getQueryParameterNames().contains("sid")) {
                    return
                }
                val sid = data.getQueryParameter("sid")
                // A non-numeric sid becomes -1 and is rejected below, as is a literal "-1". Other
                // values pick a seed by their low four bits: 18 and 15 gives 2, and -2 and 15
                // gives 14, so the index is always 0–15.
                val sidNumber = sid?.toIntOrNull() ?: -1
                val loginIdRef = Ref.ObjectRef<String?>()
                val loginid = data.getQueryParameter("loginid")
                loginIdRef.element = loginid
                if (loginid == null || sidNumber == -1) {
                    return
                }
                // The decoded array must hold at least 20 bytes, because the XOR loop below reads
                // one byte for each SHA-1 output byte.
                val decoded = Base64.decode(loginid, 11)
                // Expand the seed into 20 bytes with a 32-bit xorshift, hash them with SHA-1 and XOR the result with the decoded id
                var seed = AppLoginRepository.loginSeeds[sidNumber and 15].seed
                val seedBytes = ByteArray(20)
                for (j in 0 until 20) {
                    seed = seed xor (seed shl 13)
                    seed = seed xor (seed ushr 17)
                    seed = seed xor (seed shl 15)
                    // Each byte keeps only the low eight bits of the state after that round.
                    seedBytes[j] = seed.toByte()
                }
                val digest = MessageDigest.getInstance("SHA-1").digest(seedBytes)
                for (j in digest.indices) {
                    digest[j] = (decoded[j].toInt() xor digest[j].toInt()).toByte()
                }
                // The result is cut at the first zero byte, like a C string. If a zero sits at
                // index 6, the string has 6 bytes; with no zero byte, all 20 are used.
                var length = digest.size
                var index = 0

                while (true) {
                    if (index >= digest.size) {
                        break
                    }
                    if (digest.get(index).toInt() == 0) {
                        length = index
                        break
                    }
                    index++
                }

                // Every character outside '!' to '}' becomes '?'; this includes spaces, '~' and
                // the replacement characters produced by invalid UTF-8.
                loginIdRef.element = Regex("[^!-}]").replace(String(digest, 0, length, Charsets.UTF_8), "?")
                getIntent().putExtra("loginid", loginIdRef.element as String)
                // The Ref, not the string, is handed to BackgroundTask, so the task reads whatever
                // element holds.
                thread =
                    Thread(BackgroundTask(manager, Handler(mainLooper), this, loginIdRef, 1))
            }
            // Reached only when one of the two deep-link branches completed without returning.
            thread.start()
        }
    }
}
