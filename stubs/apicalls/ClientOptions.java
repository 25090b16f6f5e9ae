// Stand-in: the options of a Play services API call (TaskApiCall's builder state: auto-resolve,
// features, method key) that app.callbacks.CallbackAdapter (mode 2) fills before asking for the
// last location. Called members only.
package apicalls;

public class ClientOptions {
    public boolean autoResolve;
    public Object features;
    public int methodKey;

    /**
     * Returns itself; the library's build makes a new call.
     */
    public ClientOptions build() {
        return this;
    }
}
