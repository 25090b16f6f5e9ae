/*
 * Counts viewModel.countdown down by one every 500 ms and returns once it reaches zero; starting
 * at 2, it ends after 1000 ms.
 */
package app.ui.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class CountdownLoop(private val viewModel: ConfigViewModel): suspend (CoroutineScope) -> Unit {
    // 500ms ごとにカウントを減らし、0 以下になったら終了する
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        while (true) {
            if (0 >= --viewModel.countdown) { break }
            delay(500L)
        }
    }
}
