/*
 * Fills questionList and customerList on the view model from two fetches and always clears isBusy,
 * whether the fetches succeed or fail.
 */
package app.notification

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.CustomerNameModel
import jp.taltevia.peacesigns.models.QuestionModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Loads the questions that can be sent and the members they can be sent to into the view model,
 * then clears busy. On a failure busy is cleared and the error is rethrown, as the other loaders
 * of this package do.
 */
@Suppress("UNCHECKED_CAST")
suspend fun questionLoadCoroutine(scope: CoroutineScope, viewModel: QuestionViewModel, api: PeaceSignsApi) {
    try {
        // Each async is awaited before the next one starts, so the two fetches run one after the
        // other on Dispatchers.Default, not at the same time.
        val questions = scope.async(Dispatchers.Default) {
            (FetchQuestionsCoroutine(api, null) as suspend CoroutineScope.() -> Any?).invoke(this)
        }.await() as Array<QuestionModel>?
        val customers = scope.async(Dispatchers.Default) {
            (FetchCustomerNamesCoroutine(api, null) as suspend CoroutineScope.() -> Any?).invoke(this)
        }.await() as Array<CustomerNameModel>?
        viewModel.questionList.value = questions
        viewModel.customerList.value = customers
        viewModel.isBusy().value = false
    } catch (ex: Exception) {
        // An IOException from the customer fetch arrives here as a TimeoutException.
        viewModel.isBusy().value = false
        throw ex
    }
}
