/*
 * Holds the urgent items the user has received and reloads them each time the screen resumes.
 * refresh marks the view model busy and then launches UrgentReceiveListLoader, which is given this
 * view model, on the main dispatcher in the view model's scope.
 */
package app.notification;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.UrgentReceiveModel;
import jp.taltevia.peacesigns.models.ViewModel;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ReceiveViewModel extends ViewModel {

    /**
     * Holds null until something sets a value.
     */
    public final MutableLiveData<UrgentReceiveModel[]> receiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(Boolean.FALSE);

    public final void refresh() {
        PeaceSignsApi peaceSignsApi = PeaceSignsApi.instance;
        // Busy is set before the launch, so the flag is already on when the coroutine starts.
        isBusy().setValue(Boolean.TRUE);
        CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new UrgentReceiveListLoader(this, peaceSignsApi)::invokeSuspend);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // super.onResume runs first, then the reload.
        refresh();
    }
}
