// Stand-in: WorkManager's JobListenableFuture (internal to work-runtime: a coroutine job and the
// SettableFuture it completes), whose completion handler app.callbacks.SingleArgCallback
// (variant 5) copies. Called members only.
package M0;

import androidx.work.impl.utils.futures.SettableFuture;

public class l_2 {
    public SettableFuture<Object> d = SettableFuture.create();
}
