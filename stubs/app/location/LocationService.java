// Stand-in: the fused location service's binder proxy (internal to play-services-location, which
// is replaced here), read by app.util.Helpers (accept). Called members only.
package app.location;

public class LocationService extends app.binder.StubProxy {
}
