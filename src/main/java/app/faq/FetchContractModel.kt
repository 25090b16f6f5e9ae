package app.faq

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.ContractModel

/**
 * Reads the signed-in owner's contract (its dates and members) from the backend. Blocking: run
 * it off the main thread. Errors and the 401 branch are ApiClient's (fetchObjectOf).
 */
fun fetchContractModel(repository: PeaceSignsApi): ContractModel? =
    repository.client.fetchObjectOf(ContractModel::class.java, "/api/appservice/contract/") as ContractModel?
