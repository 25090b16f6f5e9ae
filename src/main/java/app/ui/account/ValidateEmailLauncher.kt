/*
 * Runs ValidateEmailTask inside a child coroutine scope, so the launched job finishes only after
 * validation finishes.
 */
package app.ui.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class ValidateEmailLauncher(private val viewModel: ConfigViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val task = ValidateEmailTask(viewModel)
        coroutineScope(task)
    }
}
