// Stand-in: the fused location client's result callback binder (internal to play-services-location,
// which is replaced here), completing the task source; made by app.util.Helpers (accept). Called
// members only.
package app.location;

import android.os.Binder;

import com.google.android.gms.tasks.TaskCompletionSource;

public class LocationCallbackBinder extends Binder {
    public final TaskCompletionSource<Object> source;

    public LocationCallbackBinder(TaskCompletionSource<Object> source) {
        this.source = source;
    }
}
