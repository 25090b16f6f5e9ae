/*
 * Binder proxy that passes the binder, descriptor and int straight to BinderProxyBase.
 */
package app.telemetry;

import android.os.IBinder;

import app.binder.BinderProxyBase;

public final class TelemetryServiceProxy extends BinderProxyBase {
    public TelemetryServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
