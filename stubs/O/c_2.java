// Stand-in: androidx.core's ContentInfoCompat builder interface as R8 left it (k() link Uri, j()
// extras, d() build), used by the copy of commitContent in app.callbacks.MultiCallback. Called
// members only.
package O;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class c_2 {
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    public void k(Uri linkUri) {
        this.linkUri = linkUri;
    }

    public void j(Bundle extras) {
        this.extras = extras;
    }

    public Object d() {
        // Returns the builder itself, not a built ContentInfoCompat.
        return this;
    }
}
