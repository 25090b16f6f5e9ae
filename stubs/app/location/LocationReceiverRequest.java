// Stand-in: play-services-location's LocationReceiver request record (type, listener, callback
// binder, ...), internal and replaced here; made by app.util.Helpers (accept). Called members only.
package app.location;

import android.os.IBinder;

public class LocationReceiverRequest {
    public final int type;
    public final IBinder callback;

    public LocationReceiverRequest(int type, Object listener, IBinder callback, Object pendingIntent, Object tag) {
        this.type = type;
        this.callback = callback;
    }
}
