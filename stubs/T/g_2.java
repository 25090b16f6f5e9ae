// Stand-in: androidx.core's InputContentInfoCompat implementation (private interface: a()
// requestPermission, d() the framework object, c() description, e() content Uri, b() link Uri),
// used by the copy of commitContent in app.callbacks.MultiCallback. Called members only.
package T;

import android.content.ClipDescription;
import android.net.Uri;

public interface g_2 {
    void a();

    Object d();

    ClipDescription c();

    Uri e();

    Uri b();
}
