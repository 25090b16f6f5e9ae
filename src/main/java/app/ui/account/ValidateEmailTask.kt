/*
 * Waits for CountdownLoop to finish on the Default dispatcher, then checks the mail address
 * against the pattern.
 */
package app.ui.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class ValidateEmailTask (private val viewModel: ConfigViewModel): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val loop = CountdownLoop(viewModel)
        scope.async(Dispatchers.Default, block = loop).await()
        viewModel.run {
            // Cleared before the check, so any later input starts a fresh countdown.
            this.validating = false
            // An empty or null address sets no error here.
            if (null != this.mailAddress.value && "" != this.mailAddress.value) {
                val pattern = Regex("^[a-zA-Z0-9\\.\\!#\\$%&'*+\\/=?^_`\\{\\|\\}~\\-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9\\-]+)*$")
                // containsMatchIn is used, but the anchors mean the whole address must match.
                if (!pattern.containsMatchIn(this.mailAddress.value!!)) { this.errorMail.value = "有効なメールアドレスではありません。" }
            }
        }
    }
}
