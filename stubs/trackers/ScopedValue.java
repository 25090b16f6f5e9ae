// Stand-in: WorkManager's ConstraintTracker state (internal: the current value handed to its
// listeners), read by app.callbacks.ActionRunnable (kind 6). Called members only.
package trackers;

public class ScopedValue {
    public Object snapshot;
}
