// Stand-in: Play services' base binder stub (an internal zzb class of play-services-flags, a
// Binder that is its own IInterface), extended by app.flags.FlagProviderStub. Called members only:
// the no-argument constructor and asBinder().
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
