// Stand-in: the fused location GmsClient (internal to play-services-location, which is replaced
// here): b() its available features, q() its service; read by app.util.Helpers (accept). Called
// members only.
package app.location;

import com.google.android.gms.common.Feature;

public class LocationClient {
    public Feature[] b() {
        return null;
    }

    public Object q() {
        return new LocationService();
    }
}
