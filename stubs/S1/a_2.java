// Stand-in: Play services' base binder proxy (an internal zaa class of play-services-base, the
// same as basement's zza that app.ipc2.SessionStub stands for), extended by
// app.telemetry.TelemetryServiceProxy (the client telemetry service proxy). Called members only:
// the constructor (the remote binder, its interface descriptor and a kind the proxy passes on).
package S1;

import android.os.IBinder;

import app.ipc2.SessionStub;

public class a_2 extends SessionStub {
    public a_2(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
