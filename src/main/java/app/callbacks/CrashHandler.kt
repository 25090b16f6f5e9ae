/*
 * Handles uncaught exceptions for one of two screens, chosen by kind: 0 treats owner as
 * MainActivity, and any other value treats it as RetryActivity. Recoverable network failures are
 * handled in place, and everything else goes to defaultHandler. If defaultHandler is null, the
 * exception is dropped.
 */
package app.callbacks

import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import jp.taltevia.peacesigns.MainActivity
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.RetryActivity

class CrashHandler(
    val owner: AppCompatActivity,
    val defaultHandler: Thread.UncaughtExceptionHandler?,
    val kind: Int,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        when (kind) {
            0 -> {
                val fallback = defaultHandler
                val mainActivity = owner as MainActivity
                // Once retryStarted is set, every later exception reaching this branch is ignored,
                // so the retry screen opens at most once.
                if (!mainActivity.retryStarted) {
                    val logOutput = e.stackTrace.joinToString("") { element -> "$element\r\n" }
                    // Only the exception and its direct cause are checked, so a timeout nested
                    // deeper is not recognised.
                    val isTimeout = e is SocketTimeoutException ||
                            e.cause is SocketTimeoutException ||
                            e is TimeoutException ||
                            e.cause is TimeoutException
                    val isSecurity = e is SecurityException ||
                            e is IllegalAccessException
                    if (isTimeout) {
                        mainActivity.retryStarted = true
                        val intent = Intent(mainActivity, RetryActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val navController = mainActivity.navController
                        intent.putExtra("Activity", "Main")
                        // The retry screen receives the source activity name, the current
                        // destination's label (null if there is none) and its id, which defaults
                        // to 0.
                        intent.putExtra("Page", navController.currentDestination?.label?.toString())
                        intent.putExtra("id", navController.currentDestination?.id ?: 0)
                        mainActivity.startActivity(intent)
                    } else if (isSecurity) {
                        mainActivity.onSecurityError()
                    } else {
                        fallback?.uncaughtException(thread, e)
                    }
                }
                return
            }
            else -> {
                val fallback = defaultHandler
                val retryActivity = owner as RetryActivity
                val isTimeout = e is SocketTimeoutException ||
                        e.cause is SocketTimeoutException ||
                        e is TimeoutException ||
                        e.cause is TimeoutException
                val isConnectError = e is ConnectException ||
                        e.cause is ConnectException
                // This handler can run on any thread, so re-enabling the retry button is posted to
                // the UI thread. Other exceptions are passed on to defaultHandler.
                if (isTimeout || isConnectError) {
                    retryActivity.runOnUiThread { retryActivity.findViewById<Button>(R.id.button_retry).isEnabled = true }
                } else {
                    fallback?.uncaughtException(thread, e)
                }
                return
            }
        }
    }
}
