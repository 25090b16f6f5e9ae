/*
 * Both values stay null until a pick writes them; observers see the index and the title as two
 * separate updates.
 */
package selection

import androidx.lifecycle.MutableLiveData
import jp.taltevia.peacesigns.models.ViewModel

/**
 * Holds the answer of a single-choice list dialog: the chosen index and its title, which
 * app.callbacks.ActivationCallback (kind 1) sets when the user picks an entry.
 */
class SelectionViewModel : ViewModel() {
    val selectedIndex = MutableLiveData<Int>()
    val selectedTitle = MutableLiveData<String>()
}
