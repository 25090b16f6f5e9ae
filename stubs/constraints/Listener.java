// Stand-in: WorkManager's constraint listener as R8 left it (onChanged), told of a new tracker value
// by app.callbacks.ActionRunnable (kind 6). Called members only.
package constraints;

public interface Listener {
    void onChanged(Object value);
}
