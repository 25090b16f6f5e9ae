/*
 * When invoked, it ignores all five arguments and navigates the held NavController. Kind 0 opens
 * fabGallery and falls back to share if that navigation throws; any other kind opens stickers. It
 * always returns Unit.
 */
package app.callbacks

import jp.taltevia.peacesigns.R
import androidx.navigation.NavController
import kotlin.jvm.internal.Lambda

class NavigationLambda(private val navController: NavController, private val kind: Int):
    Lambda<Any?>(5), Function5<Any, Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(sender: Any, extra1: Any?, extra2: Any?, extra3: Any?, extra4: Any?): Any {
        when (kind) {
            0 -> {
                try {
                    navController.navigate(R.id.fabGallery, null, null)
                } catch (e: Exception) {
                    navController.navigate(R.id.share, null, null)
                }
            }
            else -> {
                navController.navigate(R.id.stickers, null, null)
            }
        }
        return Unit
    }
}
