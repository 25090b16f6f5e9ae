/*
 * Coroutine block that loads the terms model off the main thread and stores its two texts for
 * TermsCompletionHandler to show.
 */
package app.terms

import app.auth.PeaceSignsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches the terms and privacy texts (api/appservice/term/1) into the view model's cache. */
class TermsSubmitBlock(val viewModel: TermsPageViewModel, val api: PeaceSignsApi) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null model sets both cached texts to null, so the completion handler then shows
        // nothing. The cast throws if the loader returns another type.
        val model = withContext(Dispatchers.IO) { TermLoader(api, null).invokeSuspend(Unit) } as jp.taltevia.peacesigns.models.TermModel?
        viewModel.termsText = model?.terms
        viewModel.privacyText = model?.privacy
    }
}
