/*
 * Thin facade that forwards the login-ID check and the login call to Helpers, and exposes a fixed
 * table of Seed values picked by a link's sid. The table has 16 entries, so an index masked with
 * 15 always falls inside it. @JvmStatic lets Java callers reach validateSerialKey without going
 * through INSTANCE.
 */
package app.util2

import app.util.Helpers
import jp.taltevia.peacesigns.models.AppLoginModel

/**
 * The login repository as the login screens name it: the login-ID check and the login itself are
 * Helpers' (validateChecksum, login); it also holds the key table of the auto-login links.
 */
object AppLoginRepository {

    /** One key of the auto-login link table. */
    class Seed(val seed: Int)

    /**
     * The keys of the auto-login links (…?loginid=<base64url>&sid=<n>): StartActivity decodes a
     * link's loginid with the key at sid and 15; whoever issues the links (the backend stand-in)
     * encodes with the same table. The app's own table is not in the code, so these are 16 plain
     * constants of this project.
     */
    val loginSeeds: Array<Seed> = arrayOf(
        Seed(0x1B873593), Seed(0x2545F491), Seed(0x3C6EF372), Seed(0x4F1BBCDC),
        Seed(0x5BE0CD19), Seed(0x6A09E667), Seed(0x7137449B), Seed(0x8F1BBCDC.toInt()),
        Seed(0x98BADCFE.toInt()), Seed(0xA54FF53A.toInt()), Seed(0xB5C0FBCF.toInt()), Seed(0xC3D2E1F0.toInt()),
        Seed(0xD807AA98.toInt()), Seed(0xE9B5DBA5.toInt()), Seed(0xF1F2F3F4.toInt()), Seed(0x0F1E2D3C)
    )

    /** Helpers.validateChecksum: 0 a well-formed login ID, 1 none given, 2 malformed. */
    @JvmStatic
    fun validateSerialKey(serialKey: String?): Int = Helpers.validateChecksum(serialKey)

    /** Helpers.login with the callers' callback types. */
    suspend fun login(
        model: AppLoginModel,
        onResult: ((Any?) -> Any?)?,
        onError: ((Int) -> Any?)?,
        onComplete: (() -> Unit)?
    ) {
        /**
         * Each non-null callback is wrapped so that its result is dropped and Unit returned,
         * matching the Unit-returning types that Helpers.login takes. Null callbacks stay null,
         * and the call suspends until Helpers.login returns.
         */
        Helpers.DEFAULT_INSTANCE.login(
            model,
            onResult?.let { f -> { r: Any? -> f(r); Unit } },
            onError?.let { f -> { code: Int -> f(code); Unit } },
            onComplete
        )
    }
}
