// Stand-in: firebase-components' OptionalProvider/Lazy state (package-private: the provided value,
// the pending handler and the UNSET marker), set by app.callbacks.ActionRunnable (kind 7). Called
// members only.
package components;

public class LazyProvider {
    public static final Object UNSET = new Object();
    public Object provided = UNSET;
    public Object pending;
}
