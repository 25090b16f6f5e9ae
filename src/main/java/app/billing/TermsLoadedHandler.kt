/*
 * Receives the job's completion cause and ignores it. It then builds a ResultPoster from the view
 * model and type, which the current activity runs on its UI thread.
 */
package app.billing

import kotlin.jvm.internal.Lambda
import jp.taltevia.peacesigns.MyApplication

// Completion handler that hands the loaded text over to the UI thread.
class TermsLoadedHandler(
    private val settlementViewModel: SettlementViewModel,
    private val type: Int
) : Lambda<Unit>(1), Function1<Throwable?, Unit> {

    override fun invoke(e: Throwable?) {
        val app = MyApplication.appContext as MyApplication
        // Runs on every completion, error or not; the Throwable is ignored, and a null
        // currentActivity throws.
        app.currentActivity!!.runOnUiThread(ResultPoster(settlementViewModel, type))
    }
}
