// Stand-in: play-services-location's LastLocationRequest (maxUpdateAgeMillis, granularity,
// bypass, impersonation), which is replaced here; made by app.util.Helpers (accept). Called
// members only.
package app.locationrequest;

public class LastLocationQuery {
    public final long maxUpdateAgeMillis;
    public final int granularity;
    public final boolean bypass;

    /**
     * The impersonation argument is dropped here, while play-services-location's
     * LastLocationRequest keeps it along with the other three values.
     */
    public LastLocationQuery(long maxUpdateAgeMillis, int granularity, boolean bypass, Object impersonation) {
        this.maxUpdateAgeMillis = maxUpdateAgeMillis;
        this.granularity = granularity;
        this.bypass = bypass;
    }
}
