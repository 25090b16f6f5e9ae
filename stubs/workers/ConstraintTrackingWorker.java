// Stand-in: the state of WorkManager's older Java ConstraintTrackingWorker (its result future,
// worker parameters, context, delegate, lock and the constraints-unmet flag) that the copy of its
// setup step in app.callbacks.PayloadRunnable (type 13) uses; the served 2.11 worker is a
// CoroutineWorker with private state; app.callbacks.ActionRunnable (kind 12) completes its future.
// Called members only.
package workers;

import android.content.Context;
import androidx.work.ListenableWorker;
import androidx.work.impl.constraints.ConstraintsState;
import androidx.work.impl.constraints.OnConstraintsStateChangedListener;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public class ConstraintTrackingWorker implements OnConstraintsStateChangedListener {
    public Context d;
    public Object o;
    public ListenableWorker s;
    public final Object p = new Object();
    public boolean q;
    public Params e = new Params();
    public Result r = new Result();
    // The result future as the copy in app.callbacks.ActionRunnable (kind 12) completes it.
    public SettableFuture<Object> future = SettableFuture.create();

    @Override
    public void onConstraintsStateChanged(WorkSpec workSpec, ConstraintsState state) {
        if (state instanceof ConstraintsState.ConstraintsNotMet) {
            synchronized (p) {
                q = true;
            }
        }
    }

    public static class Params {
        public UUID a;
        public InputData b = new InputData();
        public Executor c;
    }

    public static class InputData {
        public Map<String, Object> a = new HashMap<>();
    }

    public static class Result {
        public Object value;

        /**
         * Only stores the value here, while a settable future's set also runs its listeners.
         */
        public void set(Object result) {
            value = result;
        }

        /**
         * Runs the listener at once, done or not, while a ListenableFuture runs it only after
         * completing.
         */
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }
    }
}
