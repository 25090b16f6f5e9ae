// Stand-in (in package emoji: a top-level "fonts" package would hide the fonts that Robolectric's native graphics load): emoji2's DefaultEmojiCompatConfig.create together with the config's metadata loader
// (EmojiCompat.Config.getMetadataRepoLoader is protected), as app.callbacks.DispatchRunnable
// (mode 5) reads them. Called members only: no font provider is found here.
package emoji;

import android.content.Context;

public final class FontConfigs {
    public Object loader;

    public static FontConfigs create(Context context) {
        return null;
    }
}
