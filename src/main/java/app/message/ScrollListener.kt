/*
 * Each scroll event at the bottom asks for a page, and MessageViewModel's busy check drops
 * repeated requests while a load runs.
 */
package app.message

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import jp.taltevia.peacesigns.ui.message.MessageFragment

/** Loads the next page of messages when the list is scrolled to its end, until all are loaded. */
class ScrollListener(val kind: Int, val fragment: MessageFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(1) is false only at the bottom. dataLoaded is set by an empty page
        // and stops all later requests.
        if (fragment.dataLoaded || recyclerView.canScrollVertically(1)) return
        ViewModelProvider(fragment.requireActivity())[MessageViewModel::class.java].loadMore { fragment.dataLoaded = true }
    }
}
