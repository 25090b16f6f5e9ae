// Stand-in: play-services-location's internal parcel helper (write a value, read a Parcelable),
// used by app.util.Helpers (accept). Called members only.
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static void write(Parcel parcel, Object value) {
        if (value instanceof Parcelable) {
            parcel.writeInt(1);
            ((Parcelable) value).writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    public static <T> T read(Parcel parcel, Parcelable.Creator<T> creator) {
        // Rewinds to the start; the library reads from the current position.
        parcel.setDataPosition(0);
        if (parcel.dataAvail() < 4 || parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
