/*
 * Makes two binder calls with the same argument layout, using transaction codes 2 and 3. Each call
 * writes a wrapper, a string, an int and a second wrapper in that order. It then reads a strong
 * binder from the reply and turns it into an IObjectWrapper. The order of writes must match the
 * order in which the receiving side reads them.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BinderProxyBase;

import com.google.android.gms.dynamic.IObjectWrapper;

import app.parcel.ParcelUtil;

public final class RemoteSessionProxy extends BinderProxyBase {
    public RemoteSessionProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }

    public final IObjectWrapper createSession(IObjectWrapper wrapper, String name, int value, IObjectWrapper extraWrapper) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtil.writeInterface(parcel, wrapper);
        parcel.writeString(name);
        parcel.writeInt(value);
        ParcelUtil.writeInterface(parcel, extraWrapper);
        Parcel transact = this.transact(parcel, 2);
        // A null binder in the reply gives null here.
        IObjectWrapper holder = IObjectWrapper.Stub.asInterface(transact.readStrongBinder());
        // The result is read before the reply is recycled; the reply must not be used after this.
        transact.recycle();
        return holder;
    }

    public final IObjectWrapper attachSession(IObjectWrapper wrapper, String name, int value, IObjectWrapper extraWrapper) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtil.writeInterface(parcel, wrapper);
        parcel.writeString(name);
        parcel.writeInt(value);
        ParcelUtil.writeInterface(parcel, extraWrapper);
        Parcel transact = this.transact(parcel, 3);
        IObjectWrapper holder = IObjectWrapper.Stub.asInterface(transact.readStrongBinder());
        transact.recycle();
        return holder;
    }
}
