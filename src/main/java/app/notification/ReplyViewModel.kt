/*
 * Holds the reply screen's state. On each resume it stops the sound service and starts
 * notifyLauncher on the main dispatcher, guarded by the inherited isBusy flag.
 */
package app.notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReplyViewModel : ViewModel() {
    val liveData = MutableLiveData<jp.taltevia.peacesigns.models.NotifyModel?>()
    var loading: Boolean = false
    var replyId: Long = 0

    override fun onResume() {
        super.onResume()

        val app = MyApplication.appContext as MyApplication
        app.stopSoundService()

        val api = PeaceSignsApi.instance
        // isBusy is set before the launch, so later resumes start nothing until some code sets it
        // back to false.
        if (isBusy.value != true) {
            isBusy.value = true

            viewModelScope.launch(Dispatchers.Main) {
                notifyLauncher(api, this@ReplyViewModel, this@ReplyViewModel)
            }
        }
    }
}
