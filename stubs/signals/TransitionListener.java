// Stand-in: a fragment transition listener type (internal to androidx.fragment), named by
// app.callbacks.PayloadRunnable (type 24).
package signals;

public interface TransitionListener {
}
