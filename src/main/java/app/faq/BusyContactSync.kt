/*
 * Runs launchContactSync to completion, then clears isBusy; an exception from the sync skips that
 * reset.
 */
package app.faq

import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import kotlinx.coroutines.coroutineScope

suspend fun busyContactSync(viewModel: AccountViewModel, application: MyApplication, repository: PeaceSignsApi) {
    coroutineScope {
        launchContactSync(application, repository);
    }
    viewModel.isBusy.value = false;
}
