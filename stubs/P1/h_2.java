// Stand-in: DynamiteModule's per-thread holder of the remote-version cursor (private to
// play-services-basement), read by app.action.AppUtils (zzb). Called members only.
package P1;

import android.database.Cursor;

public class h_2 {
    public Cursor a;
}
