/*
 * Runs ActivateSmsAction inside a child coroutineScope, so invoke suspends until activation and
 * its follow-up steps finish and any failure propagates to the caller.
 */
package app.callsettings

import app.auth.PeaceSignsApi
import kotlin.jvm.internal.Ref
import jp.taltevia.peacesigns.models.ActivateRequestModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class ActivateLauncher(private val apiRef: Ref.ObjectRef<PeaceSignsApi>, private val request: ActivateRequestModel, private val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        coroutineScope {
            ActivateSmsAction(apiRef, request, viewModel)(this)
        }
    }
}
