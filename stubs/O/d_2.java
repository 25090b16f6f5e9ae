// Stand-in: androidx.core's ContentInfoCompat.BuilderCompatImpl (private: clip e, source i), used by
// the copy of commitContent in app.callbacks.MultiCallback below API 31. Called members only.
package O;

import android.content.ClipData;

public class d_2 extends c_2 {
    public ClipData e;
    public int i;

    @Override
    public Object d() {
        clip = e;
        source = i;
        return this;
    }
}
