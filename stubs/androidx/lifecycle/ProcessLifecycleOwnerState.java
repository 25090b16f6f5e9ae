// Stand-in: the private state of ProcessLifecycleOwner (started and resumed counters, the
// pause-sent and stop-sent flags, its LifecycleRegistry) that the copy of its delayed
// pause/stop runnable in app.callbacks.PayloadRunnable (type 15) reads. Called members only.
package androidx.lifecycle;

public class ProcessLifecycleOwnerState {
    public int resumedCounter;
    public int startedCounter;
    /**
     * These start false; the library's both start true.
     */
    public boolean pauseSent;
    public boolean stopSent;
    public LifecycleRegistry registry;
}
