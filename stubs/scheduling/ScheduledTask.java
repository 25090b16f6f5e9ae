// Stand-in: a scheduled task holding its queue, read by app.callbacks.DispatchRunnable2 (type 25);
// internal to the library the copy came from.
package scheduling;

public class ScheduledTask {
    public Object queue;
}
