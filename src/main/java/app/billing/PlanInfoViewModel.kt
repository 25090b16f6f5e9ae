package app.billing

import M0.F_2
import androidx.lifecycle.D_2
import androidx.lifecycle.viewModelScope
import app.auth.PeaceSignsApi
import jp.taltevia.peacesigns.MyApplication
import jp.taltevia.peacesigns.R
import jp.taltevia.peacesigns.models.StartupModel
import jp.taltevia.peacesigns.models.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanInfoViewModel:ViewModel(){

    /**
     * Starts empty so the first onResume always loads.
     */
    val planName:D_2<String> = D_2("")

    val trialMessage:D_2<String> = D_2("")


    override fun onResume() {
        super.onResume()

        // Load only while one of the texts is still empty.
        if (planName.d() == "" ||
            trialMessage.d() == "" ) {
            // Spinner
            isBusy().k(true);

            // network
            val api = PeaceSignsApi
            val context = MyApplication.appContext;
            val activity = F_2.d() as MyApplication;

            // Launched on Main so the code after the IO fetch runs on the main thread.
            viewModelScope.launch(Dispatchers.Main) {
                coroutineScope {
                    val startupModel =
                        withContext(Dispatchers.IO, StartupFetcher(api, this@PlanInfoViewModel)) as StartupModel

                    // Fall back to the default texts when empty.
                    planName.k(if (startupModel.planName != "") startupModel.planName else run
                    {
                        // The fallbacks keep both texts non-empty, so later resumes skip the fetch
                        // as long as these resource strings are not empty.
                        activity.getResources().getString(R.string.plan_key);
                    });
                    trialMessage.k(if (startupModel.trialMessage != "") startupModel.trialMessage else run {
                            activity.getResources().getString(R.string.trial_message_key);
                        })

                    // Spinner
                    isBusy().k(false);
                }
            }
        }

    }

}
