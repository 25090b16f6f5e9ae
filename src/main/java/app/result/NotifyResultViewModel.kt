package app.result

import androidx.lifecycle.MutableLiveData
import jp.taltevia.peacesigns.models.NotifyResultModel
import jp.taltevia.peacesigns.models.ViewModel

/**
 * The view model of the observer screen (fragment_observer, FragmentObserverBinding) and of its
 * notify-result rows (item_notifyresult, NotifyItemBinding): the results listed and whether the
 * map panel, slid up by a row's map button, is shown. The app also names it app.call.NotifyViewModel
 * and app.notify.ObserverViewModel.
 */
class NotifyResultViewModel : ViewModel() {
    val results = MutableLiveData<Array<NotifyResultModel>>()
    val isOverlayShown = MutableLiveData(false)
}
