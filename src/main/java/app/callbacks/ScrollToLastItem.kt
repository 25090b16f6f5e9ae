package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Waits 100 ms on the default dispatcher, then scrolls to the last item. With no adapter, it
 * targets position 0.
 */
internal suspend fun scrollToLastItemAfterDelay(recyclerView: RecyclerView) {
    withContext(Dispatchers.Default) {
        delayedTask()
    }
    try {
        val c = recyclerView.adapter?.itemCount ?: 1
        recyclerView.scrollToPosition(c - 1)
    } catch (e: Exception) {
    }
}
