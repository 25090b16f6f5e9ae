// Stand-in: the private state of ProcessLifecycleOwner (started and resumed counters, the
// pause-sent and stop-sent flags, its LifecycleRegistry) that the copy of its delayed
// pause/stop runnable in app.callbacks.PayloadRunnable (type 15) reads. Called members only.
package androidx.lifecycle;

public class J {
    public int e;
    public int d;
    public boolean i;
    public boolean n;
    public LifecycleRegistry p;
}
