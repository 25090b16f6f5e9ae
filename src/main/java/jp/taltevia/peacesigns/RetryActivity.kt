/*
 * Keeps a CrashHandler as the default uncaught-exception handler while the retry screen lives, and
 * onDestroy restores the previous one. Each tap builds the status request from the shared
 * ApiClient and runs retryCheckTask in the lifecycle scope with two lambdas. The success lambda
 * reopens the main screen when asked to and closes this one. The failure lambda makes the button
 * usable again.
 */
package jp.taltevia.peacesigns

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import app.auth.PeaceSignsApi
import app.callbacks.CrashHandler
import app.callbacks.retryCheckTask
import app.util2.ApiClient
import kotlinx.coroutines.launch
import ui.BaseActivity

/**
 * The retry screen, opened when a call from the main screen timed out (CrashHandler, with the extras
 * Activity = "Main", Page and id of the screen shown). Its button asks the server again (the status
 * the home reads); once the server answers, the main screen comes back; while it does not, the
 * button can be pressed again.
 */
class RetryActivity : BaseActivity() {
    /** The client of the app's calls (its token and base URL). */
    val apiClient: ApiClient get() = PeaceSignsApi.instance.client

    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var crashHandler: CrashHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retry)
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        crashHandler = CrashHandler(this, previousHandler, 1).also { Thread.setDefaultUncaughtExceptionHandler(it) }
        val button = findViewById<Button>(R.id.button_retry)
        button.setOnClickListener {
            // Disabled first so that a second tap cannot start another check while one is running;
            // only the failure lambda turns it back on.
            button.isEnabled = false
            val request = apiClient.buildRequest("/api/appservice/status/").build()
            // lifecycleScope ties the check to this activity, so the check is cancelled if the
            // screen is destroyed first.
            lifecycleScope.launch {
                retryCheckTask(this@RetryActivity, request, {
                    if (intent.getStringExtra("Activity") == "Main") {
                        // With CLEAR_TOP and SINGLE_TOP, an open MainActivity is brought forward
                        // and the screens above it are closed, instead of a second instance being
                        // created.
                        startActivity(Intent(this@RetryActivity, MainActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                    // Runs whether or not the main screen was started, so a retry screen opened
                    // from elsewhere simply closes.
                    finish()
                }, {
                    button.isEnabled = true
                })
            }
        }
    }

    override fun onDestroy() {
        // Restores only when the default is still the handler set here; a handler installed later
        // by another screen is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() === crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        super.onDestroy()
    }
}
