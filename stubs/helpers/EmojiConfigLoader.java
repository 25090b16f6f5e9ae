// Stand-in: the context held by emoji2's EmojiCompatInitializer.BackgroundDefaultLoader (private to
// emoji2), read by app.callbacks.DispatchRunnable (mode 5).
package helpers;

import android.content.Context;

public class EmojiConfigLoader {
    public Context context;
}
