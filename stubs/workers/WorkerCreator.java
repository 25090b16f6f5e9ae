// Stand-in: WorkManager's worker factory call (WorkerFactory.createWorkerWithDefaultFallback on the
// configuration's factory) as app.callbacks.PayloadRunnable (type 13) makes it. Called members
// only: no delegate worker is created here.
package workers;

import android.content.Context;
import androidx.work.ListenableWorker;

public final class WorkerCreator {
    /**
     * Always null here; WorkerFactory's fallback constructs the class reflectively.
     */
    public static ListenableWorker createWorker(Context context, String className, Object parameters) {
        return null;
    }
}
