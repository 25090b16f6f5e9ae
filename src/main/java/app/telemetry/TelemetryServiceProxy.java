package app.telemetry;

import android.os.IBinder;

/**
 * TelemetryGmsClient creates this when the binder has no local interface.
 */
public final class TelemetryServiceProxy extends S1.a_2 {
    public TelemetryServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
