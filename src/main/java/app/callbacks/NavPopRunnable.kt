package app.callbacks

import app.action.AppUtils
import jp.taltevia.peacesigns.R
import androidx.navigation.NavController

// kind 0: go back one screen unless a dialog was dismissed, otherwise: return to the login screen.
class NavPopRunnable(@JvmField val navController: NavController, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // A back action that closes dialogs does not also navigate.
                if (!AppUtils.dismissAllDialogs()) {
                    navController.popBackStack()
                }
            }
            else -> {
                AppUtils.dismissAllDialogs()
                // Calls q until it returns false, then navigates to nav_logSign.
                do {
                } while (navController.popBackStack())
                navController.navigate(R.id.nav_logSign, null, null)
            }
        }
    }
}
