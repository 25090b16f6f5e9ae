// Stand-in: WorkManager's SerialExecutorImpl (package-private: schedules the next queued task),
// called by app.callbacks.ActionRunnable (kind 18). Called members only.
package workutils;

public class TaskExecutor {
    public void scheduleNext() {
    }
}
