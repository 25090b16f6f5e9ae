/*
 * QuestionViewModel holds the shared state of the question-sending pager: the loaded question and
 * customer lists, the chosen question, the page position and whether a send finished. onResume
 * starts the load, updatePage tracks the visible page, and setPage asks the pager host to move
 * through MessageBus.
 */
package app.notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.action.AppUtils
import app.auth.PeaceSignsApi
import app.callbacks.SingleArgCallback
import app.util2.MessageBus
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.CustomerNameModel
import jp.taltevia.peacesigns.models.NotifyModel
import jp.taltevia.peacesigns.models.QuestionModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuestionViewModel: ViewModel() {
    /**
     * Once set, this blocks further dialogs, and nothing here resets it.
     */
    var dialogShown: Boolean = false
    var active = false
    var sent = false
    val questionTitle = MutableLiveData<String>(null)
    val notifyModel = MutableLiveData<NotifyModel>(null)
    val pageIndex = MutableLiveData(0)
    @JvmField // read as a field by the Java bindings
    val question = MutableLiveData<QuestionModel>(null)
    val busyState = MutableLiveData<Boolean>(false)
    @JvmField // read as a field by the Java bindings
    val canSend = MutableLiveData<Boolean>(false)
    @JvmField // read as a field by the Java bindings
    val selectedItems = HashSet<Int>()
    val pageNumber = MutableLiveData<Int>(0)
    // 送信できる質問と送信先 (questionLoadCoroutine が読み込む)
    val questionList = MutableLiveData<Array<QuestionModel>?>(null)
    val customerList = MutableLiveData<Array<CustomerNameModel>?>(null)

    override fun onResume() {
        super.onResume()
        // A null busy value counts as not busy.
        if (isBusy().value != true) {
            val target = PeaceSignsApi.instance
            // Busy is set before launching, so a second onResume during the load does not start
            // another one.
            isBusy().value = true
            // The Main dispatcher lets questionLoadCoroutine write LiveData values directly.
            viewModelScope.launch(Dispatchers.Main) {
                questionLoadCoroutine(this, this@QuestionViewModel, target)
            }
        }
    }

    fun showSendDialog()  {
        if (dialogShown) return
        dialogShown = true
        // This throws NullPointerException if no question has been chosen.
        val model = question.value!!
        val map = mapOf(
            Pair(R.id.qm_title, model.questionName),
            Pair(R.id.qm_desc, model.description)
        )
        AppUtils.showDialog(
            this,
            R.layout.question_send,
            map,
            arrayOf(R.id.button_positive, R.id.qd_cancel),
            SingleArgCallback(10, this))
    }

    fun updatePage(position: Int) {
        pageNumber.value = position
        // For example, position 0 gives canSend false and position 1 gives true.
        canSend.value = (pageNumber.value!! > 0)
    }

    fun setPage(index: Int) {
        // This only posts the request, and pageNumber changes later through updatePage.
        MessageBus.postToBus(this, "SetPage", index)
    }
}
