/* Stand-in for a library-internal provider type named by app.callbacks.CommonHelpers (a library copy). */
package providers;

public interface ValueProvider {
}
