package app.notification;

import android.os.Bundle;

import androidx.lifecycle.D_2;
import androidx.lifecycle.S_2;

import app.action.AppUtils;
import app.auth.PeaceSignsApi;
import app.callbacks.AppConstants;

import java.util.HashSet;

import jp.taltevia.peacesigns.R;
import jp.taltevia.peacesigns.models.ViewModel;

import o4.K_2;

public final class NotifyViewModel extends ViewModel {

    public final D_2 notifyList = new D_2();
    public final D_2 emptyFlag = new D_2(Boolean.FALSE);
    public long notifyId;

    public NotifyViewModel() {
        new D_2(Integer.valueOf(-1));
    }

    public final void load() {
        PeaceSignsApi peaceSignsApi = PeaceSignsApi.instance;
        // Busy is raised before the load starts.
        isBusy().k(Boolean.TRUE);
        k0.a_2 scope = S_2.i(this);
        v4.d_2 defaultDispatcher = K_2.a;
        o4.B_2.i(scope, t4.o_2.a, new LoadNotifyCoroutine(this, peaceSignsApi, null), 2);
    }

    @Override
    public final void onResume() {
        super.onResume();
        load();
        // Only a positive notifyId opens the answer screen; nothing in this class clears it, so
        // each resume navigates again.
        if (this.notifyId > 0L) {
            Bundle bundle = new Bundle();
            // The answer screen must read this same "NotifyID" key.
            bundle.putLong("NotifyID", this.notifyId);
            HashSet items = AppConstants.items;
            AppUtils.navigateToWithBundle(this, R.id.nav_notify_answer, bundle);
        }
    }
}
