package app.notification;

import androidx.lifecycle.D_2;
import androidx.lifecycle.S_2;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.ViewModel;

import o4.K_2;

public final class UrgentDetailViewModel extends ViewModel {

    public final D_2 urgent = new D_2();
    public long urgentId;

    public UrgentDetailViewModel() {
        new D_2(Boolean.FALSE);
    }

    public final void load() {
        PeaceSignsApi peaceSignsApi = PeaceSignsApi.instance;
        // Busy is set before launch so it is already on when the request starts.
        isBusy().k(Boolean.TRUE);
        k0.a_2 scope = S_2.i(this);
        v4.d_2 defaultDispatcher = K_2.a;
        o4.B_2.i(scope, t4.o_2.a, new LoadUrgentCoroutine(peaceSignsApi, this, null), 2);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on every resume.
        load();
    }
}
