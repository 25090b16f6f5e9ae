// Stand-in: concurrent-futures' CallbackToFutureAdapter.Completer as R8 left it (future,
// setException), used by app.callbacks.ActionRunnable (kind 11). Called members only.
package completion;

import executors.ExecutorFuture;

public class FutureCompleter {
    public Object future = new ExecutorFuture();
    public Throwable exception;

    /**
     * Never completes future, unlike Completer.setException.
     */
    public boolean setException(Throwable t) {
        exception = t;
        return true;
    }
}
