// Stand-in: emoji2's private ConcurrencyHelpers.Handler28Impl (createAsync on API 28 and later),
// which the copy of EmojiCompatInitializer's resume observer in app.lifecycle.ObserverAdapter
// (kind 2) calls as AsyncHandler.create. Called members only.
package app.loader;

import android.os.Handler;
import android.os.Looper;

public final class AsyncHandler {
    private AsyncHandler() {
    }

    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
