// Stand-in: firebase-common's UiExecutor (package-private enum), handed out by
// app.callbacks.MultiActionHandler (kind 17). Called members only.
package W2;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public enum j_2 implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
