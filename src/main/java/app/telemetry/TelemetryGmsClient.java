/*
 * Play services client that binds to the client telemetry service. It supplies the service
 * descriptor, start action, minimum APK version and features that GmsClient needs to connect. Once
 * bound, createServiceInterface wraps the binder in a TelemetryServiceProxy. The stored logging
 * options are only null-checked when the service request arguments are built.
 */
package app.telemetry;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class TelemetryGmsClient extends com.google.android.gms.common.internal.GmsClient {
    public final TelemetryLoggingOptions options;

    public TelemetryGmsClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions telemetryOptions, ConnectionCallbacks connectedListener, OnConnectionFailedListener failedListener) {
        // The fixed value 270 and both listeners are passed to GmsClient unchanged.
        super(context, looper, 270, clientSettings, connectedListener, failedListener);
        this.options = telemetryOptions;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields no interface.
        if (iBinder == null) {
            return null;
        }
        // If the binder is local and already a TelemetryServiceProxy, that object is reused;
        // otherwise the remote binder is wrapped in a new proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // The descriptor must match getServiceDescriptor(), or the remote side rejects the calls.
        return queryLocalInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) queryLocalInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
    }

    @Override
    public final com.google.android.gms.common.Feature[] getApiFeatures() {
        return U1.b_2.b;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        // getClass() throws NullPointerException when options is null, so a missing options object
        // fails here. The returned bundle is always empty.
        this.options.getClass();
        return new Bundle();
    }

    @Override
    public final String getServiceDescriptor() {
        // Keep this identical to the descriptor used in createServiceInterface().
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean getUseDynamicLookup() {
        // Dynamic lookup is always enabled for this client.
        return true;
    }
}
