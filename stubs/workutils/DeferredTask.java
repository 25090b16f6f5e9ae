// Stand-in: WorkManager's WorkerWrapper/foreground step state (its future and the worker whose
// result is fetched), read by app.callbacks.ActionRunnable (kind 9). Called members only.
package workutils;

import com.google.common.util.concurrent.ListenableFuture;
import futures.SettableResult;

public class DeferredTask {
    public SettableResult future = new SettableResult();
    public Worker worker = new Worker();

    public static class Worker {
        public ListenableFuture<?> fetchResult() {
            return null;
        }
    }
}
