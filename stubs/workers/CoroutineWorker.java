// Stand-in: the state of an older WorkManager's CoroutineWorker (its job and its result future),
// which app.callbacks.PayloadRunnable (type 8) reads; the served CoroutineWorker keeps neither.
// Called members only.
package workers;

public class CoroutineWorker {
    public FutureState p = new FutureState();
    public JobHandle o = new JobHandle();

    public static class FutureState {
        public Object d;
    }

    public static class JobHandle {
        public void a(Object cause) {
        }
    }
}
