package app.billing

import jp.taltevia.peacesigns.MyApplication
import o4.z_2

class RestoreCoroutine(
    private val settlementViewModel: SettlementViewModel,
    private val application: MyApplication
) : suspend (z_2) -> Unit {
    override suspend fun invoke(scope: z_2) {
        // Calls runSettlement directly, with no redeem step or contractKey change.
        settlementViewModel.runSettlement(application)
    }
}
