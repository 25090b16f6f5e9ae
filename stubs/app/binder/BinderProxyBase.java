// Stand-in: Play services' base binder proxy (an internal zza class of play-services-basement, and
// play-services-base's zaa like it), extended by app.ipc.RemoteSessionProxy (the Dynamite loader V2
// proxy) and app.telemetry.TelemetryServiceProxy (the client telemetry service proxy). Called
// members only: the constructor (the remote binder, its interface descriptor and a kind the proxy
// passes on), obtainParcel() (a request parcel carrying the interface token) and transact(data,
// code) (one call to the remote binder; the reply, exception checked, is returned and the request
// recycled).
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxyBase implements IInterface {
    private final IBinder remote;
    private final String descriptor;
    public final int kind;

    public BinderProxyBase(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    public Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
