/*
 * Turns a list pick into two ConfigViewModel updates; options must be the same array, in the same
 * order, as the list shown.
 */
package selection

import app.ui.account.ConfigViewModel

/**
 * The answer of the config screen's alarm-length list (FragmentConfigBinding, kind 1): the picked
 * index becomes the length and its label the summary. A negative index (nothing picked) changes
 * nothing.
 */
class OptionSelectedListener(val viewModel: ConfigViewModel, val kind: Int, val options: Array<String>) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index >= 0) {
            // Example: index 2 stores 2 as the length and options[2] as the summary; an index past
            // the end of options throws ArrayIndexOutOfBoundsException.
            viewModel.alarmLength.value = index
            viewModel.summary.value = options[index]
        }
    }
}
