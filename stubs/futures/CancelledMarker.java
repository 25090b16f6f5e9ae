// Stand-in: the "cancelled" value of androidx.concurrent-futures' AbstractFuture
// (AbstractFuture.Cancellation, package-private), tested by app.callbacks.PayloadRunnable.
package futures;

public class CancelledMarker {
}
