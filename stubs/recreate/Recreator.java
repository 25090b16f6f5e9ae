// Stand-in: the reflective handles of androidx.core's ActivityRecreator (private to androidx.core),
// read by app.callbacks.PayloadRunnable (type 3). None are found here, so the copy falls back to a
// plain recreate.
package recreate;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class Recreator {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Method relaunchMethod;
    public static Method performStopMethod;
    public static Method performStopLegacyMethod;
    public static Field tokenField;
    public static Field mainThreadField;
}
