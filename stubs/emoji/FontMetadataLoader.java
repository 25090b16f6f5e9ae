// Stand-in: the state of emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (its lock,
// executor, context and pending callback; fetchFonts and cleanUp) that the copies of its load steps
// in app.callbacks.DispatchRunnable (mode 5) and PayloadRunnable (16) use. The served class is
// private to emoji2. Called members only.
package emoji;

import android.content.Context;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import java.util.concurrent.Executor;

public class FontMetadataLoader {
    public final Object lock = new Object();
    public Context context;
    public Executor executor;
    public EmojiCompat.MetadataRepoLoaderCallback callback;

    /**
     * Always throws here, where emoji2's loader queries a font provider.
     */
    public FontsContractCompat.FontInfo fetchFont() {
        throw new UnsupportedOperationException("no font provider");
    }

    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
