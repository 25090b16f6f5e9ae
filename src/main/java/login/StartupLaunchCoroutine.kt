/*
 * Must be invoked from a coroutine on the main thread. Only the network read moves to
 * Dispatchers.IO; the LiveData writes after it use value, which LiveData allows only on the main
 * thread.
 */
package login

import android.util.Log
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.StartupModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The login screen's startup fetch: reads the startup message from the server into the login
 * screen's hint. A fetch that worked marks the view model initialized, so later resumes skip it; a
 * failed one is tried again on the next resume. Busy is cleared either way.
 */
class StartupLaunchCoroutine(
    private val viewModel: LoginViewModel,
    private val application: MyApplication,
    private val api: PeaceSignsApi
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val model = withContext(Dispatchers.IO) {
                api.client.get("/api/appservice/startup/2", StartupModel::class.java, false) as StartupModel?
            }
            // A null body leaves the hint empty rather than null.
            viewModel.hint.value = model?.StartMessage ?: ""
            // Reached only when the read did not throw, so a failure leaves initialized false.
            viewModel.initialized = true
        } catch (e: Exception) {
            Log.d("Debug", e.toString())
        }
        viewModel.isBusy.value = false
    }
}
