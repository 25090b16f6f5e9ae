// Stand-in: the private state of datatransport's DefaultScheduler
// (com.google.android.datatransport.runtime.scheduling.DefaultScheduler: backendRegistry, guard,
// LOGGER) that the copy of its schedule task in app.callbacks.BackgroundTask reads. The served class
// keeps these fields private. Called members only.
package n1;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import java.util.logging.Logger;

public class a_2 {
    public static final Logger f = Logger.getLogger("DefaultScheduler");
    public BackendRegistry c;
    public SynchronizationGuard e;
}
