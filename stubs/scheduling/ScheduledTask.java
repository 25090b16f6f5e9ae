// Stand-in: a scheduled task holding its queue, read by app.callbacks.PayloadRunnable (type 25);
// internal to the library the copy came from.
package scheduling;

public class ScheduledTask {
    public Object queue;
}
