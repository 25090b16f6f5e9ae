/*
 * Loads the two texts for the plan screen when the view model resumes: a StartupModel is fetched
 * on the IO dispatcher, and its values are written into the planName and trialMessage LiveData
 * back on the main thread. An empty value from the model falls back to a string resource, and
 * isBusy is true for the length of the load so a spinner can show. Once both texts hold non-empty
 * values, later resumes skip the fetch.
 */
package app.billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.StartupModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanInfoViewModel:ViewModel(){

    @JvmField // read as a field by the Java bindings
    val planName:MutableLiveData<String> = MutableLiveData("")

    @JvmField // read as a field by the Java bindings
    val trialMessage:MutableLiveData<String> = MutableLiveData("")


    override fun onResume() {
        super.onResume()

        // Load only while one of the texts is still empty.
        if (planName.value == "" ||
            trialMessage.value == "" ) {
            // Spinner
            isBusy.value = true;

            // network
            val api = PeaceSignsApi.instance
            val context = MyApplication.appContext;
            val activity = MyApplication.appContext as MyApplication;

            // The coroutine runs on Main because the LiveData are set through value, which needs
            // the main thread; only the fetch itself moves to IO. viewModelScope cancels the
            // coroutine when the view model is cleared.
            viewModelScope.launch(Dispatchers.Main) {
                coroutineScope {
                    val startupModel =
                        withContext(Dispatchers.IO, StartupFetcher(api, this@PlanInfoViewModel, null) as suspend CoroutineScope.() -> Any?) as StartupModel

                    // Fall back to the default texts when empty.
                    planName.value = (if (startupModel.planName != "") startupModel.planName else run
                    {
                        activity.getResources().getString(R.string.plan_key);
                    });
                    // For example, if the model's trialMessage is "", the text of
                    // R.string.trial_message_key is shown instead.
                    trialMessage.value = (if (startupModel.trialMessage != "") startupModel.trialMessage else run {
                            activity.getResources().getString(R.string.trial_message_key);
                        })

                    // Spinner
                    isBusy.value = false;
                }
            }
        }

    }

}
