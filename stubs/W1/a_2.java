// Stand-in: Play services' internal parcel helper (writeStrongInterface), used by app.action.AppUtils
// (zzb) to put a wrapped context in a request parcel. Called members only.
package W1;

import android.os.IInterface;
import android.os.Parcel;

public final class a_2 {
    private a_2() {
    }

    public static void c(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
