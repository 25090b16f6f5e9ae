/*
 * Fetches the term model on Dispatchers.Default with a TermFetcher, then copies its terms and
 * privacy strings into the settlement view model so they can be shown later.
 */
package app.billing

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.TermModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadTermsCoroutine(
    private val api: PeaceSignsApi,
    private val settlementViewModel: SettlementViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Terms go into termsText and privacy into privacyText; ResultPoster reads these same
        // fields.
        val model = withContext(Dispatchers.Default, TermFetcher(api, null) as suspend CoroutineScope.() -> Any?) as TermModel

        val terms = model.terms
        // These assignments happen only after withContext returns, back in the caller's context.
        settlementViewModel.termsText = terms
        settlementViewModel.privacyText = model.privacy
    }
}
