// Stand-in: the "cancelled" value of WorkManager's AbstractFuture (AbstractFuture.Cancellation,
// package-private), tested by app.callbacks.ActionRunnable (kinds 4, 9).
package futures;

public class CancelledState {
}
