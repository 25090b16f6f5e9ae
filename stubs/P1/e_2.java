// Stand-in: DynamiteModule's private statics and helpers (play-services-basement), read by the copy
// of DynamiteModule's remote-version query in app.action.AppUtils (zzb): d the V2 flag and
// setV2ClassLoader, e the module path and the loader-install check, f the "no loader" flag and the
// loader service lookup, i/j the per-thread cursor holder and the start time, a getLocalVersion,
// c the V2 remote-version query. Called members only; there is no Play services here, so no
// loader service is found, no loader is installed and every remote version is 0.
package P1;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class e_2 {
    public static Boolean d;
    public static String e;
    public static boolean f;
    public static final ThreadLocal<Object> i = new ThreadLocal<>();
    public static final ThreadLocal<Long> j = new ThreadLocal<>();

    private e_2() {
    }

    public static int a(Context context, String moduleId) {
        return DynamiteModule.getLocalVersion(context, moduleId);
    }

    public static int c(Context context, String moduleId, boolean useDynamicLoader, boolean requestStartTime)
            throws DynamiteModule.LoadingException {
        return 0;
    }

    public static void d(ClassLoader loader) throws DynamiteModule.LoadingException {
    }

    public static boolean e(Context context) {
        return false;
    }

    public static LoaderService f(Context context) {
        return null;
    }

    /** The dynamite loader service's binder proxy: i() a request parcel, g a transaction, r the cursor query. */
    public interface LoaderService {
        android.os.Parcel i();

        android.os.Parcel g(android.os.Parcel request, int code) throws android.os.RemoteException;

        com.google.android.gms.dynamic.IObjectWrapper r(com.google.android.gms.dynamic.IObjectWrapper context,
                String moduleId, boolean useDynamicLoader, Long startTime) throws android.os.RemoteException;
    }
}
