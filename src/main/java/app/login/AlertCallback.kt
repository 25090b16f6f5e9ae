/*
 * All three kinds take the same path: invoke navigates back through the presenter and returns
 * nothing.
 */
package app.login

import app.action.AppUtils
import login.ReceiverPresenter

/**
 * Runs when the alert about a failed invite SMS closes (kind 0: the message held no login key,
 * 1: the SMS Retriever failed, 2: it timed out). The SMS listening has already stopped, so each
 * leads back from the waiting screen, where the invite can be started again.
 */
class AlertCallback(private val presenter: ReceiverPresenter, private val kind: Int) : () -> Unit {
    override fun invoke() {
        AppUtils.navigateBack(presenter)
    }
}
