package app.billing

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.TermModel
import o4.B_2
import o4.K_2
import o4.z_2

class LoadTermsCoroutine(
    private val api: PeaceSignsApi,
    private val settlementViewModel: SettlementViewModel
) : suspend (z_2) -> Unit {
    override suspend fun invoke(scope: z_2) {
        // Terms go into deviceId and privacy into appMessageId; ResultPoster reads these same
        // fields.
        val model = B_2.n(K_2.a, TermFetcher(api)) as TermModel

        val terms = model.getTerms()
        settlementViewModel.deviceId = terms
        settlementViewModel.appMessageId = model.getPrivacy()
    }
}
