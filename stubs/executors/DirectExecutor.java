// Stand-in: WorkManager's direct executor (runs a task on the calling thread), named by
// app.callbacks.PayloadRunnable (type 13).
package executors;

import java.util.concurrent.Executor;

public class DirectExecutor implements Executor {
    public DirectExecutor(int kind) {
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
