package app.telemetry;

import C1.g_2;
import C1.h_2;

import G1.m_2;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import n.h1_2;

public final class TelemetryGmsClient extends com.google.android.gms.common.internal.a_2 {
    public final m_2 options;

    public TelemetryGmsClient(Context context, Looper looper, h1_2 clientSettings, m_2 telemetryOptions, g_2 connectedListener, h_2 failedListener) {
        super(context, looper, 270, clientSettings, connectedListener, failedListener);
        this.options = telemetryOptions;
    }

    @Override
    public final int l() {
        return 203400000;
    }

    @Override
    public final IInterface n(IBinder iBinder) {
        // A null binder yields null instead of a proxy.
        if (iBinder == null) {
            return null;
        }
        // Inside the same process the binder returns its local object, so that is reused.
        // Otherwise calls go through a new proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // The descriptor must match r(), or the remote side rejects the calls.
        return queryLocalInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) queryLocalInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
    }

    @Override
    public final B1.c_2[] o() {
        return U1.b_2.b;
    }

    @Override
    public final Bundle p() {
        // Throws NullPointerException when options is null; otherwise the returned bundle is
        // always empty.
        this.options.getClass();
        return new Bundle();
    }

    @Override
    public final String r() {
        // Keep this identical to the descriptor used in n().
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String s() {
        // Intent action used to bind the telemetry service.
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean t() {
        return true;
    }
}
