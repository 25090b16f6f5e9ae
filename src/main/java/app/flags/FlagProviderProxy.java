/*
 * Wraps a binder that FlagProviderStub.asInterface returns when no local implementation is found
 * for the flag descriptor. Only asBinder returns normally.
 */
package app.flags;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class FlagProviderProxy implements FlagProvider, IInterface {
    /**
     * Stored as given and returned by asBinder.
     */
    public final IBinder binder;

    public FlagProviderProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    // The flag methods have no implementation in this proxy.
    @Override
    public final boolean getBooleanFlagValue(String key, boolean defaultValue, int i) {
        throw new AbstractMethodError();
    }

    @Override
    public final int getIntFlagValue(String key, int defaultValue, int i) {
        throw new AbstractMethodError();
    }

    @Override
    public final long getLongFlagValue(String key, long defaultValue, int i) {
        throw new AbstractMethodError();
    }

    @Override
    public final String getStringFlagValue(String key, String defaultValue, int i) {
        throw new AbstractMethodError();
    }

    @Override
    public final void init(IObjectWrapper iObjectWrapper) {
        throw new AbstractMethodError();
    }
}
