// Stand-in: the "cancelled" value of androidx.concurrent-futures' AbstractFuture
// (AbstractFuture.Cancellation, package-private), tested by app.callbacks.DispatchRunnable2.
package futures;

public class CancelledMarker {
}
