/*
 * Intercepts back navigation: while enabled, every press reaches handleOnBackPressed, which picks
 * a private handler by variant. Each handler has an empty body, so the press is swallowed whatever
 * the variant. handleOnBackStarted defers to the base class in both branches.
 */
package app.callbacks

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback

/**
 * isEnabled goes to the base class and decides at registration whether this callback takes back
 * presses. A disabled one lets them fall through.
 */
class BackPressCallback(val variant: Int, isEnabled: Boolean) : OnBackPressedCallback(isEnabled)
{
    override fun handleOnBackPressed() {
        when (variant) {
            0 -> {
                ignoreBackPress()
            }
            1 -> {
                consumeBackPress()
            }
            2 -> {
                skipBackPress()
            }
            3 -> {
                blockBackPress()
            }
            else -> {
                suppressBackPress()
            }
        }
    }

    override fun handleOnBackStarted(backEvent: BackEventCompat) {
        when (variant) {
            0 -> {
                super.handleOnBackStarted(backEvent)
            }
            else -> {
                super.handleOnBackStarted(backEvent)
            }
        }
    }

    private fun ignoreBackPress() {
    }

    private fun consumeBackPress() {
    }

    private fun skipBackPress() {
    }

    private fun blockBackPress() {
    }

    private fun suppressBackPress() {
    }

}
