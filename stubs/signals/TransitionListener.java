// Stand-in: a fragment transition listener type (internal to androidx.fragment), named by
// app.callbacks.DispatchRunnable2 (type 24).
package signals;

public interface TransitionListener {
}
