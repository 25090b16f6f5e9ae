// Stand-in: the private state of Firebase Messaging's SharedPreferencesQueue (its queue, the
// preferences, key and item separator), saved by app.callbacks.PayloadRunnable (type 21).
package prefs;

import android.content.SharedPreferences;
import java.util.ArrayDeque;

public class PreferenceQueue {
    public ArrayDeque<String> queue = new ArrayDeque<>();
    public SharedPreferences preferences;
    public String key;
    public String separator;
}
