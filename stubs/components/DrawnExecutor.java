// Stand-in: the pending runnable of ComponentActivity's fully-drawn executor
// (ReportFullyDrawnExecutorImpl, private to androidx.activity), run once by
// app.callbacks.PayloadRunnable (type 17).
package components;

public class DrawnExecutor {
    public Runnable pendingRunnable;
}
