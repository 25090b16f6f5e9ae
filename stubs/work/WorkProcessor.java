// Stand-in: the private state of WorkManager's Processor (androidx.work.impl.Processor: its lock,
// running-worker map and outer execution listeners, TAG) that the copy of its "worker finished"
// runnable in app.callbacks.DispatchRunnable (mode 4) reads. The served class keeps them private.
// Called members only.
package work;

import androidx.work.impl.WorkerWrapper;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkProcessor {
    /**
     * Unprefixed here; Processor's own tag comes from Logger.tagWithPrefix, which adds WM-.
     */
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    public final ArrayList<Object> listeners = new ArrayList<>();
    private final HashMap<String, WorkerWrapper> runners = new HashMap<>();

    public WorkerWrapper getRunner(String workSpecId) {
        return runners.get(workSpecId);
    }

    public void removeRunner(String workSpecId) {
        runners.remove(workSpecId);
    }
}
