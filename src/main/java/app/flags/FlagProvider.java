/*
 * Binder interface that reads typed flag values by key. Each getter takes a caller-supplied
 * default and an extra int argument, and init takes a wrapped object.
 */
package app.flags;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface FlagProvider extends IInterface {
    boolean getBooleanFlagValue(String key, boolean defaultValue, int i);

    int getIntFlagValue(String key, int defaultValue, int i);

    long getLongFlagValue(String key, long defaultValue, int i);

    String getStringFlagValue(String key, String defaultValue, int i);

    void init(IObjectWrapper iObjectWrapper);
}
