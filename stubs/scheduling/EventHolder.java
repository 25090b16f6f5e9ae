// Stand-in: the private state of datatransport's Uploader (its event store and client-health
// metrics store) that the copies of its critical sections in app.callbacks.CallbackAdapter read.
// Called members only.
package scheduling;

public class EventHolder {
    public Object eventStore;
    public Object metricsStore;
}
