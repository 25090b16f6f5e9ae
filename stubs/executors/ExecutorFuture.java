// Stand-in: the future a firebase executor hands out (a resolvable future), completed by
// app.callbacks.ActionRunnable (kind 11). Called members only.
package executors;

public class ExecutorFuture {
    public volatile Object value;
}
