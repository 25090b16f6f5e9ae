// Stand-in: WorkManager's Logger with its logging level (androidx.work.Logger keeps the level
// private), as app.callbacks.PayloadRunnable (type 13) uses it. Called members only.
package workers;

import android.util.Log;

public class WorkLog {
    private static final WorkLog INSTANCE = new WorkLog();
    public int level = Log.INFO;

    public static WorkLog get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (level <= Log.DEBUG) Log.d(tag, message);
    }

    public void error(String tag, String message) {
        if (level <= Log.ERROR) Log.e(tag, message);
    }
}
