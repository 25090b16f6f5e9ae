package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.coroutineScope

class ViewScrollCoroutine(private val recyclerView: RecyclerView) {
    /**
     * scrollToLastItemAfterDelay gets a null second argument, and this suspends for as long as runInScope
     * does.
     */
    suspend fun scrollToLastItem() {
        coroutineScope { scrollToLastItemAfterDelay(recyclerView) }
    }
}
