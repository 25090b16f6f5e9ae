/*
 * Each resume starts a list reload through UrgentListLoader and then, when notifyId is positive,
 * opens the answer screen for it. The reload runs in viewModelScope on the main dispatcher and is
 * not awaited, so the navigation happens before the list arrives.
 */
package app.notification;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import app.action.AppUtils;
import app.auth.PeaceSignsApi;


import jp.taltevia.peacesigns.R;
import jp.taltevia.peacesigns.models.UrgentModel;
import jp.taltevia.peacesigns.models.ViewModel;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class UrgentListViewModel extends ViewModel {

    /**
     * notifyData holds no value until a load sets it.
     */
    public final MutableLiveData<UrgentModel[]> notifyData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isPosted = new MutableLiveData<>(Boolean.FALSE);
    /**
     * A value of 0 or less means there is no notice to open.
     */
    public long notifyId;

    public UrgentListViewModel() {
        new MutableLiveData(Integer.valueOf(-1));
    }

    public final void refresh() {
        PeaceSignsApi peaceSignsApi = PeaceSignsApi.instance;
        // Busy is raised before the load starts.
        isBusy().setValue(Boolean.TRUE);
        CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        // Each refresh creates a new UrgentListLoader that holds this view model and the API, and
        // its invokeSuspend is the coroutine block.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new UrgentListLoader(this, peaceSignsApi)::invokeSuspend);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refresh();
        // Only a positive notifyId opens the answer screen; nothing in this class clears it, so
        // each resume navigates again.
        if (this.notifyId > 0L) {
            Bundle bundle = new Bundle();
            // The answer screen must read this same "NotifyID" key.
            bundle.putLong("NotifyID", this.notifyId);
            AppUtils.navigateToWithBundle(this, R.id.nav_notify_answer, bundle);
        }
    }
}
