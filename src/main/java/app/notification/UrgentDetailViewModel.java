/*
 * Holds one urgent item for a detail screen and reloads it each time the screen resumes. load sets
 * the view model busy, then launches UrgentModelLoader, which is given this view model, on the
 * main dispatcher in the view model's scope.
 */
package app.notification;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.UrgentModel;
import jp.taltevia.peacesigns.models.ViewModel;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class UrgentDetailViewModel extends ViewModel {

    public final MutableLiveData<UrgentModel> urgent = new MutableLiveData<>();
    /**
     * FetchUrgentCoroutine reads this id when its body runs, so it must be set before onResume or
     * load is called.
     */
    public long notifyId;

    public UrgentDetailViewModel() {
        new MutableLiveData(Boolean.FALSE);
    }

    public final void load() {
        PeaceSignsApi peaceSignsApi = PeaceSignsApi.instance;
        isBusy().setValue(Boolean.TRUE);
        CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        // The coroutine belongs to the view model scope, so clearing the view model cancels it.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new UrgentModelLoader(peaceSignsApi, this)::invokeSuspend);
    }

    @Override
    public final void onResume() {
        super.onResume();
        load();
    }
}
