/*
 * Keeps the list of notify results for the observer screen and whether the map overlay is open.
 * The list is reloaded from the server on every resume.
 */
package app.result

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.models.NotifyResultModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view model of the observer screen (fragment_observer, FragmentObserverBindingImpl) and of its
 * notify-result rows (item_notifyresult, ItemNotifyresultBinding): the results listed and whether the
 * map panel, slid up by a row's map button, is shown. The app also names it app.call.NotifyViewModel
 * and app.notify.ObserverViewModel.
 */
class NotifyResultViewModel : ViewModel() {
    /**
     * Has no value until the first load completes, so observers are not called before then.
     */
    val results = MutableLiveData<Array<NotifyResultModel>>()
    val isOverlayShown = MutableLiveData(false)

    /**
     * Loads the safety checks of the watched member as the screen comes to the front. The path is
     * not in the app's code (NotifyResultModel has no other reader): Notify/Result/ is a guess the
     * backend stand-in serves.
     */
    override fun onResume() {
        super.onResume()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // The GET runs on IO and the assignment on Main, where setValue must run. A null
                // reply replaces the list with an empty one instead of keeping the old list.
                results.value = withContext(Dispatchers.IO) {
                    PeaceSignsApi.instance.client.getObject(Array<NotifyResultModel>::class.java, "/api/appservice/Notify/Result/")
                } ?: emptyArray()
            } catch (e: Exception) {
                // A failed request is only logged. results keeps its previous value and no error
                // is shown.
                Log.d("Debug", e.toString())
            }
        }
    }
}
