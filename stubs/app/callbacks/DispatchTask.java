// Stand-in: an R8 lambda group of library runnables; the kind app.callbacks.PayloadRunnable (type
// 13) posts (12) is WorkManager's ConstraintTrackingWorker "delegate finished" step, which hands the
// delegate's result (a retry once constraints went unmet) to the worker's future. Called members only.
package app.callbacks;

import androidx.work.ListenableWorker;
import com.google.common.util.concurrent.ListenableFuture;
import workers.ConstraintTrackingWorker;

public final class DispatchTask implements Runnable {
    private final Object target;
    private final int kind;
    private final Object future;

    public DispatchTask(Object target, int kind, Object future) {
        this.target = target;
        this.kind = kind;
        this.future = future;
    }

    @Override
    public void run() {
        if (kind == 12) {
            ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
            synchronized (worker.p) {
                if (worker.q) {
                    worker.r.set(ListenableWorker.Result.retry());
                } else {
                    // Failure or cancellation becomes Result.failure() here; the library's
                    // setFuture passes the delegate future's own outcome on.
                    try {
                        worker.r.set(((ListenableFuture<?>) future).get());
                    } catch (Exception e) {
                        worker.r.set(ListenableWorker.Result.failure());
                    }
                }
            }
        }
    }
}
