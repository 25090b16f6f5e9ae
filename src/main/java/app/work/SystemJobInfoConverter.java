/*
 * Holds the WorkManager configuration and a component name for SystemJobService. The component
 * name is built from the application context.
 */
package app.work;

import androidx.work.Logger;
import androidx.work.Configuration;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {
    /**
     * The tag carries WorkManager's logger prefix.
     */
    public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    public final Configuration configuration;
    public final ComponentName componentName;

    public SystemJobInfoConverter(Context context, Configuration configuration) {
        this.configuration = configuration;
        // A null context fails here with NullPointerException. The component name takes its
        // package from the application context.
        Context applicationContext = context.getApplicationContext();
        this.componentName = new ComponentName(applicationContext, SystemJobService.class);
    }
}
