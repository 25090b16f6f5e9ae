/*
 * Holds a notification screen's state as LiveData fields that Java bindings read: the loaded
 * notification, an answer status, a busy value and a step counter. refreshStatus and sendAnswer
 * both return early while isBusy() is true; otherwise they set it and launch a main-dispatcher
 * coroutine that receives this view model. onResume stops the application's sound service and then
 * refreshes.
 */
package app.notify

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.binding.adapter.BindingAdapters
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.NotifyAnswerModel
import jp.taltevia.peacesigns.models.NotifyModel
import jp.taltevia.peacesigns.models.StatusModel
import jp.taltevia.peacesigns.models.AnswerModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import jp.taltevia.peacesigns.R

class NotifyViewModel : ViewModel() {
    private val _notifyLiveData = MutableLiveData<NotifyModel?>()
    @JvmField // read as a field by the Java bindings
    val notifyLiveData = _notifyLiveData

    private var _notifyId: Long? = null
    /**
     * refreshStatus does nothing until this is set.
     */
    var notifyId
        get() = _notifyId
        set(value) {_notifyId = value}

    private val _statusLiveData = MutableLiveData<AnswerModel?>()
    @JvmField // read as a field by the Java bindings
    val statusLiveData = _statusLiveData

    private val _busyLiveData = MutableLiveData<AnswerModel?>()
    @JvmField // read as a field by the Java bindings
    val busyLiveData = _busyLiveData

    private val _countLiveData = MutableLiveData<Int>(0)
    @JvmField // read as a field by the Java bindings
    val countLiveData = _countLiveData

    fun refreshStatus() {
        val api = PeaceSignsApi.instance
        if (_notifyId == null) return
        if(isBusy().value == true) return
        // Resetting to 0 restarts the slide sequence in incrementCount.
        countLiveData.value = 0
        isBusy().value = true

        viewModelScope.launch(Dispatchers.Main) { loadDataCoroutine(this@NotifyViewModel, this@NotifyViewModel, api) }
    }

    fun incrementCount(){
        // The counter starts at 0, so the first call gives 1.
        countLiveData.value = countLiveData.value!! + 1
        // The first call slides header to content, the second slides content to tags, and later
        // calls slide nothing.
        when(countLiveData.value!!) {
            1 -> AppUtils.slideInOut(R.id.answer_header, R.id.answer_content, this)
            2 -> AppUtils.slideInOut(R.id.answer_content, R.id.answer_tags, this)
            else -> {}
        }
    }

    fun sendAnswer(answerCD: String) {
        // The receive and notify IDs are copied from the loaded notification, so nothing is sent
        // without one.
        if(_notifyLiveData.value == null) return
        if(isBusy().value == true) return
        val api = PeaceSignsApi.instance
        val notifyAnswerModel = NotifyAnswerModel()
        notifyAnswerModel.notifyReceiveID = _notifyLiveData.value!!.notifyReceiveID
        notifyAnswerModel.notifyID = _notifyLiveData.value!!.notifyID
        notifyAnswerModel.answerCD = answerCD
        // Location is always sent empty from here.
        notifyAnswerModel.latitude = null
        notifyAnswerModel.longitude = null
        notifyAnswerModel.altitude = null

        isBusy().value = true
        viewModelScope.launch(Dispatchers.Main) {
            submitAnswerCoroutine(this@NotifyViewModel, notifyAnswerModel, api, this@NotifyViewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        val myApplication = MyApplication.appContext as MyApplication
        myApplication.stopSoundService()
        refreshStatus()

    }

    init {
        _countLiveData.value = 0
    }
}
