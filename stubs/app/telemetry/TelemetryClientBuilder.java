// Stand-in: the client builder of Play services' ClientTelemetry.API (an internal class of
// play-services-base), given to app.telemetry.TelemetryClient's API. Called members only: the
// constructor (a kind; 0 is this builder) and buildClient, which makes the TelemetryGmsClient.
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryClientBuilder extends Api.AbstractClientBuilder<TelemetryGmsClient, TelemetryLoggingOptions> {
    public final int kind;

    public TelemetryClientBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public TelemetryGmsClient buildClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions options, ConnectionCallbacks connectedListener, OnConnectionFailedListener failedListener) {
        return new TelemetryGmsClient(context, looper, clientSettings, options, connectedListener, failedListener);
    }
}
