/*
 * onResume loads the first page only while nothing has been loaded. Later pages come through
 * loadMore, and isBusy lets only one request run at a time.
 */
package app.message

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.MessageModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The message list: the messages loaded so far, newest first, and the next older page on demand. */
class MessageViewModel : ViewModel() {
    val messages = MutableLiveData<Array<MessageModel>?>()

    override fun onResume() {
        super.onResume()
        // Once messages holds an array, even an empty one, a resume loads nothing.
        if (messages.value == null) loadMore(null)
    }

    /** Loads the page older than the last message shown; an empty page tells the fragment all are loaded. */
    fun loadMore(onEnd: (() -> Unit)?) {
        // A call made while busy returns without invoking onEnd.
        if (isBusy.value == true) return
        isBusy.value = true
        // The list is read before the launch, and the new page is appended to that list.
        val loaded = messages.value ?: emptyArray()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val page = withContext(Dispatchers.IO) {
                    // The last loaded message is the oldest one shown, and its ID is the cursor.
                    // With nothing loaded, the cursor is null, which asks for the first page.
                    PeaceSignsApi.instance.getMessages(loaded.lastOrNull()?.MessageID, PAGE_SIZE)
                } ?: emptyArray()
                // A null response counts as an empty page. messages is still reassigned, so
                // observers are notified.
                if (page.isEmpty()) onEnd?.invoke()
                messages.value = loaded + page
            } finally {
                // a call that times out goes on to the retry screen (MainActivity's CrashHandler)
                isBusy.value = false
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
