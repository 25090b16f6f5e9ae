// Stand-in: the feature list of Play services' client telemetry service (an internal class of
// play-services-base), which app.telemetry.TelemetryGmsClient declares as its API features.
// Called members only: b (CLIENT_TELEMETRY, version 1).
package U1;

import com.google.android.gms.common.Feature;

public final class b_2 {
    private b_2() {
    }

    public static final Feature[] b = {new Feature("CLIENT_TELEMETRY", 1L)};
}
