// Stand-in: Play services' internal parcel helper (an internal zzc class of
// play-services-basement) that app.ipc.RemoteSessionProxy writes its object wrappers with. Called
// members only: writeInterface (the interface's binder, or null for none).
package app.parcel;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelUtil {
    private ParcelUtil() {
    }

    public static void writeInterface(Parcel parcel, IInterface iface) {
        parcel.writeStrongBinder(iface == null ? null : iface.asBinder());
    }
}
