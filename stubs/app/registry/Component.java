// Stand-in: the Play services API client key type that app.util.Helpers (kind 2) serves as for
// app.telemetry.TelemetryClient; the served Api.ClientKey is final. Called members only (none).
package app.registry;

public interface Component {
}
