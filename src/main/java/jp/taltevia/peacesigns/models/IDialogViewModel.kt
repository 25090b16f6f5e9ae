/*
 * Declares the two callbacks a dialog's view model implements, one for dismissal and one for
 * cancellation.
 */
package jp.taltevia.peacesigns.models

interface IDialogViewModel {
    fun onDismiss()
    fun onCancel()
}
