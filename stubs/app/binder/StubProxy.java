// Stand-in: Play services' base binder proxy (an internal zza class of play-services-basement):
// obtainData() a request parcel with the interface token, transactVoid/transactForReply one
// transaction; used by the copy of the fused location client's getLastLocation call in
// app.util.Helpers (accept). Called members only.
package app.binder;

import android.os.Parcel;

public class StubProxy {
    public Parcel obtainData() {
        return Parcel.obtain();
    }

    /**
     * Only recycles data; the library transacts with the remote binder.
     */
    public void transactVoid(Parcel data, int code) {
        data.recycle();
    }

    public Parcel transactForReply(Parcel data, int code) {
        data.recycle();
        return Parcel.obtain();
    }
}
