/*
 * Abstract base for the flag interface. Its static helper turns any binder into a FlagProvider.
 */
package app.flags;

import android.os.IBinder;
import android.os.IInterface;

import app.binder.BinderBase;

public abstract class FlagProviderStub extends BinderBase implements FlagProvider {
    public static FlagProvider asInterface(IBinder iBinder) {
        if (iBinder == null) {
            // A null binder gives null.
            return null;
        }
        // A binder in this process that is registered under this descriptor returns its own
        // object. Any other binder gets wrapped in FlagProviderProxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.flags.IFlagProvider");
        if (queryLocalInterface instanceof FlagProvider) {
            return (FlagProvider) queryLocalInterface;
        }
        return new FlagProviderProxy(iBinder);
    }
}
