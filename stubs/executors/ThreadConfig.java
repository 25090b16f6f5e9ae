// Stand-in: firebase-common's CustomThreadFactory settings (private: thread priority and strict-mode
// policy), applied by app.callbacks.ActionRunnable (kind 10). Called members only.
package executors;

import android.os.StrictMode;

public class ThreadConfig {
    public int priority;
    public StrictMode.ThreadPolicy policy;
}
