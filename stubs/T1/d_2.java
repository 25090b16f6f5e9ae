// Stand-in: the ISmsRetrieverApiService binder proxy (internal to play-services-auth-api-phone); b
// is its remote binder. Read by app.action.AppUtils (accept). Called members only.
package T1;

import android.os.IBinder;

public class d_2 {
    public IBinder b;
}
