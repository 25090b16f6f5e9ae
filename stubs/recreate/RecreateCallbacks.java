// Stand-in: androidx.core's ActivityRecreator.LifecycleCheckCallbacks (private to androidx.core),
// registered by app.callbacks.PayloadRunnable (type 3) around a reflective relaunch.
package recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
    }

    /**
     * All empty; ActivityRecreator's LifecycleCheckCallbacks records its activity's start, pause
     * and destruction.
     */
    @Override public void onActivityCreated(Activity a, Bundle b) { }
    @Override public void onActivityStarted(Activity a) { }
    @Override public void onActivityResumed(Activity a) { }
    @Override public void onActivityPaused(Activity a) { }
    @Override public void onActivityStopped(Activity a) { }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    @Override public void onActivityDestroyed(Activity a) { }
}
