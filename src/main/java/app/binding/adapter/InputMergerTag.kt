/*
 * Exposes a single shared log tag, built once by Logger.tagWithPrefix from "InputMerger".
 */
package app.binding.adapter

import androidx.work.Logger

abstract class InputMergerTag {

    companion object {
        @JvmField
        val tag: String = Logger.tagWithPrefix("InputMerger")
    }
}
