// Stand-in: Play services' base binder proxy (an internal zaa class of play-services-base),
// extended by app.telemetry.TelemetryServiceProxy (the client telemetry service proxy). Called
// members only: the constructor (the remote binder, its interface descriptor and a kind the proxy
// passes on) and asBinder().
package S1;

import android.os.IBinder;
import android.os.IInterface;

public class a_2 implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int kind;

    public a_2(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
