/*
 * Lazily starts one backend server from the seed file on first access and sets peacesigns.api.base
 * to its URL before returning it.
 */
package jp.taltevia.peacesigns

import backend.BackendStandIn
import java.nio.file.Paths

/** The backend stand-in, started once, with the app pointed at it through the peacesigns.api.base setting. */
object Backend {
    val server: BackendStandIn by lazy {
        BackendStandIn(Paths.get("stubs/backend/seed.json")).also {
            it.start()
            System.setProperty("peacesigns.api.base", it.baseUrl())
        }
    }
}
