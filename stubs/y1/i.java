// Stand-in: androidx.core's InputContentInfoCompat with its private implementation (e), which R8
// merged with ContentInfoCompat.Builder (the (clip, source) constructor), as the copy of
// InputConnectionCompat's commitContent in app.callbacks.MultiCallback uses them. Called members
// only.
package y1;

import android.content.ClipData;

public class i extends O.c_2 {
    public Object e;

    public i(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }
}
