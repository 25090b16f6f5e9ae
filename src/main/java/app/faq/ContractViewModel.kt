/*
 * Holds the contract screen's state as live data and plain flags, and reloads the user info on
 * each resume and on every QrAccepted bus message. The subscription is made on attach and removed
 * on detach. The activation launcher and click handler in this package write the results map and
 * the two flags.
 */
package app.faq

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import app.util2.AppHelper
import app.util2.MessageBus
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.models.ActivateRequestResultModel
import jp.taltevia.peacesigns.models.ContractModel
import org.threeten.bp.LocalDate
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("SameParameterValue")
class ContractViewModel: ViewModel() {
	val    contractId = MutableLiveData<Int>()
	val userIdData = MutableLiveData<Int>()
	val pendingData = MutableLiveData<Array<ContractModel.Customer>>()
	val   resultData = MutableLiveData<Array<ContractModel.Customer>>()
	val   serviceEndDate = MutableLiveData<LocalDate>()
	val isLoadingData = MutableLiveData(false)

	val isSuccessData = MutableLiveData(false)
	val   messageData = MutableLiveData("")

	/**
	 * This is true unless the login type, converted to an integer, is 2. It is computed once when
	 * the view model is built, and the !! throws if no login result is stored yet.
	 */
	val  isNormalLogin = ((MyApplication.appContext as MyApplication).loginResult!!.loginType.toInt() != 2)

	override fun onResume(){ // reload the user info each time the screen resumes
		super.onResume()
		loadUserInfo()
	}

	var isProcessing = false
	var isDialogShowing = false

	override fun onViewModelAttached() { // subscribe to QrAccepted messages
		super.onViewModelAttached()
		AppHelper.registerSubscriber(MessageBus, this, "QrAccepted") { _, _, _, _, _ -> loadUserInfo() }
	}

	val customerResults = HashMap<Int, ActivateRequestResultModel>()

	fun loadUserInfo() { // shows the user id and loads the user information
		val application = MyApplication.appContext as MyApplication
		userIdData.value = application.loginResult!!.userID
		isBusy.value = true // show the busy indicator while loading
		viewModelScope.launch(Dispatchers.Main) {
			// Each call starts a separate load on the main dispatcher, so a resume and a
			// QrAccepted message arriving close together can start two loads.
			busyContractLoad(repository = PeaceSignsApi.instance, contractViewModel = this@ContractViewModel, application = application)
		}
	}

	override fun onViewModelDetached() {
		super.onViewModelDetached()
		MessageBus.unregister(this, "QrAccepted")
	}
}
