// Stand-in: WorkManager's SettableFuture as R8 left it in a merged lambda (setFuture, cancel),
// completed by app.callbacks.ActionRunnable (kind 9). Called members only.
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public class SettableResult {
    public Object value;

    /**
     * Always true; SettableFuture instead adopts the future's outcome.
     */
    public boolean setFuture(ListenableFuture<?> future) {
        value = future;
        return true;
    }

    public boolean cancel(boolean mayInterrupt) {
        value = new CancelledState();
        return true;
    }
}
