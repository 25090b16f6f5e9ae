package app.notification;

import androidx.lifecycle.D_2;
import androidx.lifecycle.S_2;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.ViewModel;

import o4.K_2;

public final class ReceiveViewModel extends ViewModel {

    public final D_2 receiveList = new D_2();
    public final D_2 emptyFlag = new D_2(Boolean.FALSE);

    public final void load() {
        PeaceSignsApi peaceSignsApi = PeaceSignsApi.instance;
        // Busy is set before the launch so the flag is on throughout the request.
        isBusy().k(Boolean.TRUE);
        k0.a_2 scope = S_2.i(this);
        v4.d_2 defaultDispatcher = K_2.a;
        o4.B_2.i(scope, t4.o_2.a, new LoadReceiveCoroutine(this, peaceSignsApi, null), 2);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The list reloads on every resume.
        load();
    }
}
