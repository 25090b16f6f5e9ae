// Stand-in: the private result future of WorkManager's WorkerWrapper (whose value may be the
// cancelled marker), read by app.callbacks.ActionRunnable (kind 4). Called members only.
package workimpl;

import futures.SettableResult;

public class WorkerWrapper {
    public SettableResult resultFuture = new SettableResult();
}
