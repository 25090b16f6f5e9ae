// Stand-in: emoji2's package-private EmojiCompatInitializer.LoadEmojiCompatRunnable, posted by the
// copy of its resume observer in app.lifecycle.ObserverAdapter (kind 2): loads EmojiCompat when it
// is configured. Called members only.
package app.loader;

import androidx.emoji2.text.EmojiCompat;

public final class DelayedLoadRunnable implements Runnable {
    @Override
    public void run() {
        if (EmojiCompat.isConfigured()) {
            EmojiCompat.get().load();
        }
    }
}
